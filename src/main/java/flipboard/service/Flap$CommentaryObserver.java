package flipboard.service;

/**
 * Told the commentary (a CommentaryResult) fetched for some items. Callers call notifySuccess and
 * notifyFailure; each name hands on to the next one, and an observer overrides the one it uses.
 */
public interface Flap$CommentaryObserver {
    default void notifySuccess(Object result) {
        onResult(result);
    }

    default void onResult(Object result) {
        onCommentaryResult(result);
    }

    /** The end of the chain: an observer that overrides none of the names ignores the result. */
    default void onCommentaryResult(Object result) {
    }

    default void notifyFailure(String message) {
        onError(message);
    }

    default void onError(String message) {
        onCommentaryError(message);
    }

    /** The end of the chain for failures. */
    default void onCommentaryError(String message) {
    }
}
