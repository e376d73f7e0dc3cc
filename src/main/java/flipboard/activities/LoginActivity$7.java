/*
 * Facebook authentication failure callback: it clears leavingForSignIn and, only while the
 * activity is active, shows the message in a sign-in-failed dialog.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.service.DialogHandler;

/**
 * When the Facebook sign-in cannot start, the sign-in screen stays, and says why.
 */
class LoginActivity$7 implements FacebookAuthenticateFragment.AuthenticateListener {
    final LoginActivity activity;

    LoginActivity$7(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onAuthenticateFailed(String message) {
        // Cleared because sign-in never started, so a later pause is handled normally.
        this.activity.leavingForSignIn = false;
        if (this.activity.isActive) {
            DialogHandler.showMessageDialog(this.activity, this.activity.getString(R.string.sign_in_failed), message, true);
        }
    }
}
