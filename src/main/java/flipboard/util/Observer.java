/*
 * Declares the single callback through which an Observable delivers a message.
 */
package flipboard.util;

/**
 * Receives the messages of an {@link Observable}: the observed object, the message and its
 * argument.
 */
public interface Observer<T, M, A> {
    void update(T observed, M message, A arg);
}
