/*
 * Builds and shows the sign-in failure alert on the UI thread, with the server's message and an OK
 * button. A Help button, handled by LoginActivity$9$2$1 with the configured account help URL, is
 * added only when the config setting has one.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

class LoginActivity$9$2 implements Runnable {
    final FlipboardManager source;
    final String message;
    final LoginActivity$9 observer;

    LoginActivity$9$2(LoginActivity$9 loginActivity$9, FlipboardManager flipboardManager, String message) {
        this.observer = loginActivity$9;
        this.source = flipboardManager;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new FLAlertDialog$Builder(this.observer.activity).setTitle(this.observer.activity.getString(R.string.sign_in_failed)).setPositiveButton(R.string.ok, null);
        String finalAccountHelpUrl = this.source.getConfigSetting().AccountHelpURLString;
        if (finalAccountHelpUrl != null) {
            builder.setNeutralButton(R.string.help, new LoginActivity$9$2$1(this, finalAccountHelpUrl));
        }
        builder.setMessage(this.message);
        // The alert is shown through the activity's showAlertDialog rather than the builder's own
        // show.
        this.observer.activity.showAlertDialog(builder);
    }
}
