/*
 * Shows the remove-failed toast, with icon 0, on the shared current activity; posted to the UI
 * thread when removing an item from a magazine fails.
 */
package flipboard.util;

import flipboard.app.R;

class RemoveFailureToastRunnable implements Runnable {
    final RemoveFromMagazineObserver parent;

    RemoveFailureToastRunnable(RemoveFromMagazineObserver parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SocialHelper.currentActivity.getToast().showWithIcon(0, SocialHelper.currentActivity.getResources().getString(R.string.remove_failed));
    }
}
