/*
 * Runs on the UI thread after ShareResultObserver gets a success with a message: shows that
 * message with the share-success icon, then marks the item as shared.
 */
package flipboard.util;

import flipboard.app.R;

class ShareSuccessToastRunnable implements Runnable {
    final ShareResultObserver parent;
    final String message;

    ShareSuccessToastRunnable(ShareResultObserver parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        parent.activity.getToast().showWithIcon(R.drawable.toast_share_success, message);
        parent.item.setShared();
    }
}
