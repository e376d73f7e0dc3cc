/*
 * Holds the activity and dialog given at creation; run does nothing when the dialog is null or no
 * longer added.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialogFragment;

/**
 * Closes the login progress dialog, if it is showing; posted to the UI thread when a login ends.
 */
class LoginActivity$13 implements Runnable {
    final LoginActivity activity;
    final FLProgressDialogFragment progressDialog;

    LoginActivity$13(LoginActivity loginActivity, FLProgressDialogFragment progressDialog) {
        this.activity = loginActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // Uses the state-loss variant because the activity may already have saved its state
            // when this runs.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
