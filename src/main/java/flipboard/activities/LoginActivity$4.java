/*
 * Click handler for the sign-in button that starts an email/password login unless one is already
 * running. When the network is available it shows a cancellable progress dialog linked to the
 * request through an AtomicReference, registers LoginActivity$9 as the observer and calls login.
 * Without a network it shows an alert with the invalid_date_message text.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.FunnelUsageEvent;

import java.util.concurrent.atomic.AtomicReference;

class LoginActivity$4 implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivity$4(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // While flipboardManager reports a login in progress, the click does nothing, so repeated
        // taps do not start a second request.
        if (!this.activity.flipboardManager.isLoggingIn()) {
            if (FlipboardApplication.instance.isNetworkAvailable()) {
                final String email = this.activity.emailField.getText().toString().trim();
                final String password = this.activity.passwordField.getText().toString();
                this.activity.emailField.clearFocus();
                this.activity.passwordField.clearFocus();
                final AtomicReference reference = new AtomicReference();
                // Each attempt replaces the activity's progressDialog; the observer and the posted
                // runnables read that field when they run.
                this.activity.progressDialog = new FLProgressDialogFragment();
                this.activity.progressDialog.setMessage(R.string.signing_in);
                this.activity.progressDialog.dialogListener = new LoginActivity$8(this.activity, reference);
                this.activity.progressDialog.show(this.activity.getSupportFragmentManager(), "progress");
                this.activity.loginObserver = new LoginActivity$9(this.activity, reference, email, password);
                FunnelUsageEvent.trackWithProperty("FlipLogin Submit", "service", "flipboard");
                reference.set(this.activity.flipboardManager.login(email, password, false, this.activity.loginObserver));
                // Returning here keeps the offline alert below from appearing after a login has
                // been submitted.
                return;
            }
            FLAlertDialogFragment date = new FLAlertDialogFragment();
            date.setPositiveButton(R.string.ok);
            date.setMessage(R.string.invalid_date_message);
            date.show(this.activity.getSupportFragmentManager(), "date");
        }
    }
}
