package flipboard.util;

/**
 * Receives the messages of an {@link Observable}: the observed object, the message and its
 * argument. Observables call {@link #update}. The implementations in this code name the receiving
 * method in several ways, so each name below hands on to the next one: an observer overrides the
 * one it uses, and the chain ends there.
 */
public interface Observer<T, M, A> {
    default void update(T observed, M message, A arg) {
        onUpdate(observed, message, arg);
    }

    default void onUpdate(T observed, M message, A arg) {
        onNotify(observed, message, arg);
    }

    default void onNotify(T observed, M message, A arg) {
        onUserMessage(observed, message, arg);
    }

    default void onUserMessage(T observed, M message, A arg) {
        onEvent(observed, message, arg);
    }

    default void onEvent(T observed, M message, A arg) {
        onChange(observed, message, arg);
    }

    /** The end of the chain: an observer that overrides none of the names ignores messages. */
    default void onChange(T observed, M message, A arg) {
    }
}
