package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.model.FeedSectionLink;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

/**
 * On success the adapter is told how many users were sent. On failure the error is logged, the
 * rows marked by this request are unmarked and onFollowAllFinished is called with false.
 */
class UserListFragment$UserListAdapter$2$1$1 implements Flap$JSONResultObserver {
    final UserListFragment$UserListAdapter$2$1 parent;
    final int followCount;
    final List<FeedSectionLink> marked;

    UserListFragment$UserListAdapter$2$1$1(UserListFragment$UserListAdapter$2$1 parent, int followCount, List<FeedSectionLink> marked) {
        this.parent = parent;
        this.followCount = followCount;
        this.marked = marked;
    }

    @Override
    public void notifySuccess(FLObject response) {
        this.parent.parentClick.adapter.onFollowAllFinished(true, this.followCount);
    }

    @Override
    public void notifyFailure(String errorMessage) {
        FlipboardManager.log.error("Could not follow all users - " + errorMessage);
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (FeedSectionLink link : marked) {
                    link.isFollowingAuthor = false;
                }
                parent.parentClick.adapter.onFollowAllFinished(false, followCount);
            }
        });
    }
}
