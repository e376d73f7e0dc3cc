/*
 * Shows the "signing in" progress dialog when signInWithService starts, storing it in the
 * activity's progressDialog field so later callbacks can pass it to LoginActivity$13.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;

class LoginActivity$11 implements Runnable {
    final LoginActivity activity;

    LoginActivity$11(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        // When the activity is not both active and in the foreground, nothing is shown and
        // progressDialog keeps its earlier value.
        if (this.activity.isActive && this.activity.isForeground) {
            this.activity.progressDialog = new FLProgressDialogFragment();
            this.activity.progressDialog.setMessage(R.string.signing_in);
            this.activity.progressDialog.show(this.activity.getSupportFragmentManager(), "progress");
        }
    }
}
