/*
 * Base for models that carry commentary. It holds a transient commentary object, its expiry, and a
 * lazily created list of observers held by weak references. Subclasses fill commentary after
 * ensureCommentary and then call notifyCommentaryChanged, which calls each live observer and drops
 * cleared references. The list is a synchronized list, so observers can be added and removed from
 * other threads.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class HasCommentaryItem extends JsonSerializable {
    public transient CommentaryResult$Item commentary;
    public transient long activityExpires;
    /**
     * Volatile so the double-checked creation in addObserver publishes a fully built list to other
     * threads.
     */
    protected transient volatile List<WeakReference<HasCommentaryItem$CommentaryChangedObserver>> commentaryChangedObservers;

    public HasCommentaryItem() {
    }

    public abstract void setActivity(CommentaryResult$Item activity, long expires);

    public abstract void setCommentary(CommentaryResult$Item comment);

    public abstract boolean shouldFetchActivity(long timestamp);

    /**
     * If commentary is null, an empty commentary is created.
     */
    protected void ensureCommentary() {
        // The assert is checked only when Java assertions are enabled; callers must still be on
        // the UI thread.
        assert FlipboardManager.instance.isOnUiThread();
        if (commentary == null) {
            commentary = CommentaryResult$Item.make();
        }
    }

    /**
     * Adds an observer to the list of observers; it is held by a weak reference.
     */
    public void addObserver(HasCommentaryItem$CommentaryChangedObserver o) {
        // The outer check skips locking once the list exists; the inner check stops two threads
        // each creating a list and losing one observer.
        if (commentaryChangedObservers == null) {
            synchronized (this) {
                if (commentaryChangedObservers == null) {
                    commentaryChangedObservers = Collections.synchronizedList(new ArrayList<WeakReference<HasCommentaryItem$CommentaryChangedObserver>>(5));
                }
            }
        }
        // Adding the same observer twice stores two references, so it is notified twice.
        commentaryChangedObservers.add(new WeakReference<>(o));
    }

    /**
     * Removes an observer from the list of observers, along with any cleared references.
     */
    public void removeObserver(HasCommentaryItem$CommentaryChangedObserver o) {
        if (commentaryChangedObservers != null) {
            // Every reference to the observer is removed, so one call undoes duplicate adds;
            // cleared references are pruned in the same pass.
            for (Iterator<WeakReference<HasCommentaryItem$CommentaryChangedObserver>> iter = commentaryChangedObservers.iterator(); iter.hasNext(); ) {
                HasCommentaryItem$CommentaryChangedObserver original = iter.next().get();
                if (original == null || original == o) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Notifies the observers that the commentary has changed. Should be called after the Commentary
     * object has been updated.
     */
    protected void notifyCommentaryChanged() {
        if (commentaryChangedObservers != null) {
            // Looping over a copy lets an observer add or remove observers inside
            // onCommentaryChanged without disturbing this loop.
            List<WeakReference<HasCommentaryItem$CommentaryChangedObserver>> observerCopy = new ArrayList<>(commentaryChangedObservers);
            for (WeakReference<HasCommentaryItem$CommentaryChangedObserver> oRef : observerCopy) {
                HasCommentaryItem$CommentaryChangedObserver o = oRef.get();
                if (o != null) {
                    o.onCommentaryChanged(this);
                } else {
                    // Cleared references are removed from the live list, not from the copy being
                    // iterated.
                    commentaryChangedObservers.remove(oRef);
                }
            }
        }
    }
}
