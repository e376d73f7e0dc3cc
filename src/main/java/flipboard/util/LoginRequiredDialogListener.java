/*
 * Sign-in button of the dialog from SocialHelper.ensureLoggedIn; a positive click starts the app
 * login from the stored activity. This class does not retry the action that needed the login.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;

final class LoginRequiredDialogListener extends FLDialogAdapter {
    final FlipboardActivity activity;

    LoginRequiredDialogListener(FlipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        ActivityUtil.startLogin(activity);
    }
}
