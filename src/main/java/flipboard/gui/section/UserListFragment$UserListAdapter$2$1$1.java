package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

/**
 * On success the adapter is told how many users were sent. On failure the error is only logged,
 * and onFollowAllFinished is not called.
 */
class UserListFragment$UserListAdapter$2$1$1 implements Flap$JSONResultObserver {
    final UserListFragment$UserListAdapter$2$1 parent;
    final int followCount;

    UserListFragment$UserListAdapter$2$1$1(UserListFragment$UserListAdapter$2$1 parent, int followCount) {
        this.parent = parent;
        this.followCount = followCount;
    }

    @Override
    public void notifySuccess(FLObject response) {
        Log log = FlipboardManager.log;
        this.parent.parentClick.adapter.onFollowAllFinished(true, this.followCount);
    }

    @Override
    public void notifyFailure(String errorMessage) {
        FlipboardManager.log.error("Could not follow all users - " + errorMessage);
    }
}
