package flipboard.service;

/**
 * Told the outcome of a request whose answer is parsed into a T. Requests call notifySuccess and
 * notifyFailure; the implementations in this code name the receiving method in several ways, so
 * each name hands on to the next one and an observer overrides the one it uses.
 */
public interface Flap$TypedResultObserver<T> {
    default void notifySuccess(T result) {
        onSuccess(result);
    }

    default void onSuccess(T result) {
        onResult(result);
    }

    /** The end of the chain: an observer that overrides none of the names ignores the result. */
    default void onResult(T result) {
    }

    default void notifyFailure(String message) {
        onFailure(message);
    }

    /** The end of the chain for failures. */
    default void onFailure(String message) {
    }
}
