/*
 * Text watcher attached to both the email and the password fields that, after every edit, brings
 * the login button's enabled state, background, text style and typeface in line with the fields'
 * contents.
 */
package flipboard.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

class LoginActivity$2 implements TextWatcher {
    final LoginActivity activity;
    final Context context;

    LoginActivity$2(LoginActivity loginActivity, Context context) {
        this.activity = loginActivity;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enabled only when both fields hold at least one character; length is taken before any
        // trimming, so whitespace counts as content here.
        this.activity.loginButton.setEnabled(this.activity.emailField.length() > 0 && this.activity.passwordField.length() > 0);
        if (this.activity.loginButton.isEnabled()) {
            this.activity.loginButton.setBackgroundResource(R.drawable.login_button_enabled);
            // The default typeface is reapplied after each setTextAppearance call, in both
            // branches, so the style change does not leave a different typeface on the button.
            this.activity.loginButton.setTextAppearance(this.context, 2131689582);
            this.activity.loginButton.setTypeface(FlipboardManager.instance.defaultTypeface);
            return;
        }
        this.activity.loginButton.setBackgroundResource(R.drawable.login_button_disabled);
        this.activity.loginButton.setTextAppearance(this.context, 2131689581);
        this.activity.loginButton.setTypeface(FlipboardManager.instance.defaultTypeface);
    }
}
