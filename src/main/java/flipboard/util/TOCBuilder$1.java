/*
 * Runnable that shows an error dialog telling the user there is no network and to try again, built
 * from the activity captured at construction; TOCBuilder posts it to the main thread when the
 * network is unusable.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

final class TOCBuilder$1 implements Runnable {
    final FlipboardActivity activity;

    TOCBuilder$1(FlipboardActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        String message = this.activity.getString(R.string.no_network_try_again);
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.error);
        dialog.message = message;
        dialog.setNegativeButton(R.string.ok);
        // The "error" tag names this dialog fragment in the activity's fragment manager.
        dialog.show(this.activity.fragmentManager, "error");
    }
}
