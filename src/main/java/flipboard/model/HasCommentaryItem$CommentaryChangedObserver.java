/*
 * A one-method callback; the changed item is passed in, so one observer can watch several items.
 */
package flipboard.model;

/**
 * Told, on the main thread, after the commentary of an item it observes has changed.
 */
public interface HasCommentaryItem$CommentaryChangedObserver {
    void onCommentaryChanged(HasCommentaryItem item);
}
