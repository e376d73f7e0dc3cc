/*
 * Shows an error dialog with the initialization-failed message and a single OK button, under the
 * fragment tag "error".
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * Shown when the manager failed to initialize, so no table of contents can be built. Like the
 * network error it offers only a dismiss button, and it is posted to the main thread.
 */
final class TOCBuilder$2 implements Runnable {
    /**
     * The activity whose fragment manager shows the dialog and whose resources supply the message.
     */
    final FlipboardActivity activity;

    TOCBuilder$2(FlipboardActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.error);
        dialog.message = this.activity.getString(R.string.initialization_failed_message);
        dialog.setNegativeButton(R.string.ok);
        dialog.show(this.activity.fragmentManager, "error");
    }
}
