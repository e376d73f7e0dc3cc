package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * Shown when the network is not usable. It offers only a dismiss button and no retry, and it is
 * posted to the main thread because it uses the fragment manager.
 */
final class TOCBuilder$1 implements Runnable {
    final FlipboardActivity activity;

    TOCBuilder$1(FlipboardActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        String message = this.activity.getString(2131624199);
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(2131624201);
        dialog.message = message;
        dialog.setNegativeButton(2131624511);
        dialog.show(this.activity.fragmentManager, "error");
    }
}
