/*
 * Result callback for the follow request from FollowDialogListener. Success is silent; a failure
 * is logged with the author, service and message, and an error alert is posted to the UI thread.
 */
package flipboard.util;

import flipboard.model.FLObject;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;

class FollowResultObserver implements Flap$JSONResultObserver {
    final FollowDialogListener parent;

    FollowResultObserver(FollowDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void notifySuccess(FLObject result) {
    }

    @Override
    public void notifyFailure(String errorMessage) {
        SocialHelper.LOG.warning("failed to follow %s on %s: %s", parent.item.authorUsername, parent.item.service, errorMessage);
        // The match is trimmed and ignores case, so " Already Followed " counts while a null
        // message does not.
        boolean alreadyFollowed = errorMessage != null && errorMessage.trim().equalsIgnoreCase("already followed");
        SocialHelper.manager.runOnUiThread(new FollowErrorToastRunnable(this, alreadyFollowed));
    }
}
