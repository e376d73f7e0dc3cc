/*
 * List view of a backing list in which every read and write first checks that it runs on the main
 * looper's thread, and throws IllegalStateException otherwise. Only get, size, add, set and remove
 * at an index are overridden. AbstractList builds iteration, add(E) and the other bulk methods on
 * these, so those calls are checked too. The backing list is used directly, not copied, so changes
 * made straight to it bypass the check.
 */
package flipboard.gui.section;

import android.os.Looper;

import java.util.AbstractList;
import java.util.List;

/**
 * A list that may only be used on the main thread, like the adapter that holds it: any use from
 * another thread fails at once instead of racing with the list view.
 */
public class ListSingleThreadWrapper<E> extends AbstractList<E> {

    private final List<E> list;

    public ListSingleThreadWrapper(List<E> list) {
        this.list = list;
    }

    private void checkThread() {
        // On a thread without a looper, myLooper is null, which also differs from the main looper
        // and so throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The thread's name is added to the message so the crash shows which thread touched
            // the list.
            throw new IllegalStateException("list used off the main thread: " + Thread.currentThread().getName());
        }
    }

    @Override
    public E get(int index) {
        checkThread();
        return list.get(index);
    }

    @Override
    public int size() {
        checkThread();
        return list.size();
    }

    @Override
    public void add(int index, E element) {
        checkThread();
        list.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        checkThread();
        return list.set(index, element);
    }

    @Override
    public E remove(int index) {
        checkThread();
        return list.remove(index);
    }
}
