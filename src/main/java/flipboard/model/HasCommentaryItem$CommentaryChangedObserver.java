package flipboard.model;

public interface HasCommentaryItem$CommentaryChangedObserver {
    void onCommentaryChanged(HasCommentaryItem item);
}
