/*
 * Closes the network reset progress dialog on cancel without stopping the reset that is already
 * underway.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Cancelling the network reset progress only closes the dialog; the reset already runs in the
 * background and restarts the app when it is done.
 */
class TOCActivity$5 implements DialogInterface.OnCancelListener {
    final TOCActivity activity;

    TOCActivity$5(TOCActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // dismissDialog is used so the activity can drop its own handle to the dialog along with
        // closing it.
        activity.dismissDialog(dialog);
    }
}
