/*
 * A task that holds the manager and, when run, reads its current activity; only if one is set and
 * still running does it show an alert with the maintenance message and a single OK button, tagged
 * "maintenance", on that activity's fragment manager.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * The server is down for maintenance: the screen in front, if any, says so.
 */
class FlipboardManager$21 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$21(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FlipboardActivity activity = this.manager.currentActivity;
        // With no screen in front, or one that has stopped running, nothing is shown and the
        // notice is not kept for later.
        if (activity != null && activity.isRunning) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setMessage(R.string.service_down_for_maintenance_message);
            dialog.setPositiveButton(R.string.ok);
            dialog.show(activity.fragmentManager, "maintenance");
        }
    }
}
