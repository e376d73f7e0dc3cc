/*
 * Handles the positive button of the dialog. It stores the item on FeedActivity and opens the
 * read-later login as request 1, which FeedActivity handles when the login returns.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Confirming the "no read-later service" dialog keeps the item as pending and opens the read-later
 * login; FeedActivity saves the item when that login (request 1) succeeds.
 */
class FeedActivity$9$1 extends FLDialogAdapter {
    final FeedActivity$9 outer;

    FeedActivity$9$1(FeedActivity$9 outer) {
        this.outer = outer;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        FeedActivity feedActivity = this.outer.feedActivity;
        // Stored before the login starts so that the item is still there when the request 1 result
        // arrives.
        feedActivity.pendingItem = this.outer.item;
        Intent intent = new Intent(feedActivity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
        feedActivity.startActivityForResult(intent, 1);
    }
}
