/*
 * Main-thread task that shows an error dialog carrying the server alert message from a governor
 * feed item. OK only closes it, while the more-options button, through the listener set below,
 * opens help.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.FeedItem;

class TOCBuilder$TOCBuilderObserver$2 implements Runnable {
    final TOCBuilder$TOCBuilderObserver observer;
    final FeedItem item;

    TOCBuilder$TOCBuilderObserver$2(TOCBuilder$TOCBuilderObserver tocBuilderObserver, FeedItem feedItem) {
        this.observer = tocBuilderObserver;
        this.item = feedItem;
    }

    public void run() {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.error);
        dialog.message = this.item.alertMessage;
        dialog.setPositiveButton(R.string.ok);
        dialog.setNegativeButton(R.string.more_options);
        dialog.dialogListener = new TOCBuilder$TOCBuilderObserver$2$1(this);
        // The "governor" tag is also used by TOCBuilder$3 for its build-failure dialog.
        dialog.show(this.observer.activity.fragmentManager, "governor");
    }
}
