/*
 * The result is typed as Object, so a CommentaryResult must be cast.
 */
package flipboard.service;

/** Told the commentary (a CommentaryResult) fetched for some items. */
public interface Flap$CommentaryObserver {
    void notifySuccess(Object result);

    void notifyFailure(String message);
}
