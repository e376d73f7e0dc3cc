/*
 * Runs on the UI thread after an item was flagged. It reaches FeedActivity through three outer
 * objects, shows a success toast, and redraws the content.
 */
package flipboard.activities;

import flipboard.app.R;

/**
 * Runs on the UI thread once the item was flagged: confirms it to the user and redraws the feed,
 * from which the flagged item is now hidden.
 */
class FeedActivity$11$1$1$1 implements Runnable {
    final FeedActivity$11$1$1 outer;

    FeedActivity$11$1$1$1(FeedActivity$11$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        FeedActivity feedActivity = this.outer.outer.outer.feedActivity;
        // Skipped once the screen is destroyed, so no toast or redraw touches a dead activity.
        if (feedActivity.isActive) {
            feedActivity.getToast().showWithIcon(R.drawable.dialog_success, feedActivity.getString(R.string.menu_item_flag_as_inappropriate_done));
            feedActivity.refreshContent();
        }
    }
}
