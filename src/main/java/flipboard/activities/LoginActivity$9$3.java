/*
 * Handles the SWITCHAROO login message on the UI thread. If the current user has exactly one
 * account, it repeats the login with the stored email and password and the third argument set to
 * true, stores the new request in the shared reference and shows the progress dialog again.
 * Otherwise it asks through a replace-accounts alert, with Continue handled by LoginActivity$9$3$1
 * and a Help button when a help URL is configured.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

class LoginActivity$9$3 implements Runnable {
    final FlipboardManager source;
    final LoginActivity$9 observer;

    LoginActivity$9$3(LoginActivity$9 loginActivity$9, FlipboardManager flipboardManager) {
        this.observer = loginActivity$9;
        this.source = flipboardManager;
    }

    @Override
    public void run() {
        if (this.source.user.accounts.size() == 1) {
            // Storing the request in the same AtomicReference lets the dialog's cancel listener
            // cancel the retried request too.
            this.observer.reference.set(this.source.login(this.observer.email, this.observer.password, true, this.observer.activity.loginObserver));
            // Shows the same dialog fragment that is kept in progressDialog again.
            this.observer.activity.progressDialog.show(this.observer.activity.getSupportFragmentManager(), "progress");
            return;
        }
        AlertDialog.Builder builder = new FLAlertDialog$Builder(this.observer.activity).setTitle(this.observer.activity.getString(R.string.replace_accounts_title)).setMessage(this.observer.activity.getString(R.string.replace_accounts_message));
        builder.setPositiveButton(R.string.continue_button, new LoginActivity$9$3$1(this));
        String finalAccountHelpUrl2 = this.source.getConfigSetting().AccountHelpURLString;
        if (finalAccountHelpUrl2 != null) {
            builder.setNeutralButton(R.string.help, new LoginActivity$9$3$2(this, finalAccountHelpUrl2));
        }
        this.observer.activity.showAlertDialog(builder);
    }
}
