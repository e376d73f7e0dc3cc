/*
 * Lets an object own an observable instead of extending one; notifications name the owner as the
 * observed object.
 */
package flipboard.util;

/**
 * An observable held by another object: its observers see that owner as the observed object.
 */
public class Observable$Proxy<T, M, A> extends Observable<T, M, A> {
    private final T owner;

    public Observable$Proxy(T owner) {
        this.owner = owner;
    }

    @Override
    protected T getSource() {
        return owner;
    }
}
