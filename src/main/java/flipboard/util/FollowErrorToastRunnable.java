/*
 * Shows an alert after a follow request fails; FollowResultObserver posts it to the UI thread.
 * Title and message come from SocialFormatter for the dialog's activity and service, with the flag
 * passed through. The observer sets that flag to true only when the server answered "already
 * followed".
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.gui.SocialFormatter;
import flipboard.gui.dialog.FLAlertDialogFragment;

class FollowErrorToastRunnable implements Runnable {
    final FollowResultObserver parent;
    final boolean success;

    FollowErrorToastRunnable(FollowResultObserver parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        // Nothing is shown if the activity has stopped running by the time this runs.
        if (parent.parent.activity.isRunning) {
            final FLAlertDialogFragment ad = new FLAlertDialogFragment();
            ad.title = SocialFormatter.getFollowErrorTitle(parent.parent.activity, parent.parent.service, success);
            ad.message = SocialFormatter.getFollowErrorMessage(parent.parent.activity, parent.parent.service, success);
            ad.setPositiveButton(R.string.ok);
            ad.show(parent.parent.activity.getSupportFragmentManager(), "error");
        }
    }
}
