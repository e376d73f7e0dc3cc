/*
 * Holds observers in an array that subscribe and unsubscribe, both synchronized, replace on every
 * change. notifyObservers reads the array once and calls each observer on the calling thread,
 * passing getSource as the observed object. addObserver, attachObserver and their removal
 * counterparts all route to subscribe and unsubscribe.
 */
package flipboard.util;

/**
 * Keeps a list of observers and sends them messages. The list is copied on each change, so
 * notifying needs no lock and an observer may remove itself while it is being notified.
 */
public class Observable<T, M, A> {
    /** The current observers, never null; replaced, never changed in place. */
    @SuppressWarnings("unchecked")
    protected Observer<T, M, A>[] observers = new Observer[0];

    /** The object passed to observers as the observed one: this observable itself. */
    @SuppressWarnings("unchecked")
    protected T getSource() {
        return (T) this;
    }

    /** Adds the observer; adding one already there does nothing. */
    @SuppressWarnings("unchecked")
    public synchronized void subscribe(Observer<T, M, A> o) {
        for (Observer<T, M, A> observer : observers) {
            // Compares by identity, so an equal but distinct observer object is added again.
            if (observer == o) {
                return;
            }
        }
        Observer<T, M, A>[] grown = new Observer[observers.length + 1];
        System.arraycopy(observers, 0, grown, 0, observers.length);
        grown[observers.length] = o;
        observers = grown;
    }

    @SuppressWarnings("unchecked")
    public synchronized void unsubscribe(Observer<T, M, A> o) {
        for (int i = 0; i < observers.length; i++) {
            if (observers[i] == o) {
                // Copies the elements before and after i into an array one shorter. Only the first
                // identical entry is removed, and an observer not present leaves the array
                // untouched.
                Observer<T, M, A>[] shrunk = new Observer[observers.length - 1];
                System.arraycopy(observers, 0, shrunk, 0, i);
                System.arraycopy(observers, i + 1, shrunk, i, observers.length - i - 1);
                observers = shrunk;
                return;
            }
        }
    }

    /**
     * Adds an observer, which must be an {@link Observer} of this observable's messages. The
     * parameter is typed loosely so that a subclass can offer a typed overload (as Download does
     * for its own observers) without making calls ambiguous.
     */
    @SuppressWarnings("unchecked")
    public void addObserver(Object o) {
        // An object that is not an Observer throws ClassCastException here; the type arguments are
        // not checked.
        subscribe((Observer<T, M, A>) o);
    }

    /** Removes an observer added with {@link #addObserver}. */
    @SuppressWarnings("unchecked")
    public void removeObserver(Object o) {
        unsubscribe((Observer<T, M, A>) o);
    }

    public void attachObserver(Observer<T, M, A> o) {
        subscribe(o);
    }

    public void detachObserver(Observer<T, M, A> o) {
        unsubscribe(o);
    }

    public boolean hasObservers() {
        return observers.length > 0;
    }

    /** Sends the message to every observer, in the order they were added, on this thread. */
    public void notifyObservers(M message, A arg) {
        // Reads the array once, so observers added or removed during notification take effect from
        // the next one. An exception thrown by an observer stops the observers after it.
        Observer<T, M, A>[] current = observers;
        T source = getSource();
        for (Observer<T, M, A> o : current) {
            o.update(source, message, arg);
        }
    }
}
