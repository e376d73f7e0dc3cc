/*
 * Serves as both a callback and the task it schedules: call posts this object to the main thread.
 * run dismisses the dialog tagged TOCBuilder.dialogTag, then shows a maintenance error with an OK
 * button under the tag "maintenance".
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;

/**
 * Ends a build that the service refused because it is down for maintenance: the progress dialog
 * goes and the maintenance message is shown. As the update request's callback it posts itself to
 * the main thread; TOCBuilder$5 runs it there directly.
 */
final class TOCBuilder$6 implements Callback<Object>, Runnable {
    final FlipboardActivity activity;

    TOCBuilder$6(FlipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        FlipboardManager.instance.postToMainThread(this);
    }

    public final void run() {
        // The build's dialog is dismissed first, so it does not stay open beneath the error.
        DialogHandler.dismissDialog(this.activity, TOCBuilder.dialogTag);
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.error);
        dialog.message = this.activity.getString(R.string.service_down_for_maintenance_message);
        dialog.setNegativeButton(R.string.ok);
        dialog.show(this.activity.fragmentManager, "maintenance");
    }
}
