/*
 * A dialog listener that keeps the manager, service id and activity given when it is built; only
 * the positive button acts, asking the manager to open that service's login screen from the kept
 * activity.
 */
package flipboard.service;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * The relogin dialog: accepting opens the service's login screen.
 */
class FlipboardManager$22 extends FLDialogAdapter {
    final FlipboardManager manager;
    final String service;
    final FlipboardActivity activity;

    FlipboardManager$22(FlipboardManager manager, String service, FlipboardActivity activity) {
        this.manager = manager;
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        // false keeps the login screen from opening the section after success; the last argument
        // reaches the login screen as its source extra.
        this.manager.loginToService(this.activity, this.service, false, "usageSocialLoginOriginRelogin");
    }
}
