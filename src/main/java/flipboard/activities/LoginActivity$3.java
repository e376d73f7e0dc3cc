/*
 * Editor-action listener on the password field that submits the email/password login from the
 * keyboard with the same steps as the sign-in button's click handler. It shows a cancellable
 * progress dialog, stores a new LoginActivity$9 in loginObserver and starts the login through
 * flipboardManager.
 */
package flipboard.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.FunnelUsageEvent;

import java.util.concurrent.atomic.AtomicReference;

class LoginActivity$3 implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginActivity$3(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Besides the done action, any non-null key event counts.
        if (actionId == EditorInfo.IME_ACTION_DONE || keyEvent != null) {
            // Submits only when the watcher has enabled the button, and for a key only on its
            // press, not again on its release. The action is reported as handled either way.
            if (this.activity.loginButton.isEnabled() && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                // The email is trimmed, while the password is passed exactly as typed.
                final String email = this.activity.emailField.getText().toString().trim();
                final String password = this.activity.passwordField.getText().toString();
                this.activity.emailField.clearFocus();
                this.activity.passwordField.clearFocus();
                // Holds the pending login request; the cancel listener built below reads it, and
                // it is filled only once login() returns, so a cancel before then finds null.
                final AtomicReference reference = new AtomicReference();
                this.activity.progressDialog = new FLProgressDialogFragment();
                this.activity.progressDialog.setMessage(R.string.signing_in);
                this.activity.progressDialog.dialogListener = new LoginActivity$8(this.activity, reference);
                this.activity.progressDialog.show(this.activity.getSupportFragmentManager(), "progress");
                this.activity.loginObserver = new LoginActivity$9(this.activity, reference, email, password);
                FunnelUsageEvent.trackWithProperty("FlipLogin Submit", "service", "flipboard");
                // The third argument is false here; LoginActivity$9$3 repeats the call with true.
                reference.set(this.activity.flipboardManager.login(email, password, false, this.activity.loginObserver));
            }
            handled = true;
        }
        return handled;
    }
}
