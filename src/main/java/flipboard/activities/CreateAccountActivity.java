/*
 * Sets a cancelled result up front, so leaving with Back reports a cancel. The fields are checked
 * locally, then handed to the manager, and its login message is handled on the UI thread. Success
 * finishes the login and closes the screen; any other message shows its argument in a dialog and
 * keeps the typed fields.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.FlipboardManager$LoginMessage;

/**
 * Getting an account: a name, an e-mail address and a password create it on the server, which
 * signs the new user in as a login does, and this screen then ends with RESULT_OK. An e-mail that
 * is already taken or an empty field gets a message. A user who already has an account ends it
 * with RESULT_CANCELED and "result" 101, which tells the caller to open the sign-in. An invitation
 * ("extra_invite") is mentioned on the screen.
 */
public class CreateAccountActivity extends FlipboardActivity {
    /**
     * Sent only with RESULT_CANCELED, so callers tell the sign-in choice apart from a plain Back
     * by this extra.
     */
    static final int RESULT_SIGN_IN = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.create_account_activity);
        setResult(RESULT_CANCELED);
        findViewById(R.id.create_account_invited).setVisibility(getIntent().hasExtra("extra_invite") ? View.VISIBLE : View.GONE);
        findViewById(R.id.create_account_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((TextView) findViewById(R.id.create_account_name)).getText().toString().trim();
                String email = ((TextView) findViewById(R.id.create_account_email)).getText().toString().trim();
                // The password is not trimmed, so its spaces count; the name and e-mail are
                // trimmed.
                String password = ((TextView) findViewById(R.id.create_account_password)).getText().toString();
                // A password of only spaces passes this check.
                if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    showMessage(getString(R.string.create_account_fields_missing));
                    return;
                }
                // The outcome is handled inside source.postToUiThread, where the result is set and
                // the screen is finished.
                flipboardManager.createAccount(name, email, password, (source, message, arg) -> source.postToUiThread(() -> {
                    if (message == FlipboardManager$LoginMessage.SUCCEEDED) {
                        // finishLogin runs only on SUCCEEDED, before the result is set and the
                        // screen closes.
                        source.finishLogin();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // String.valueOf shows "null" when the failure carries no argument.
                        showMessage(String.valueOf(arg));
                    }
                }));
            }
        });
        findViewById(R.id.create_account_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the default cancel with one that carries the sign-in extra.
                setResult(RESULT_CANCELED, new Intent().putExtra("result", RESULT_SIGN_IN));
                finish();
            }
        });
    }

    private void showMessage(String message) {
        showAlertDialog(new FLAlertDialog$Builder(this).setTitle(R.string.create_account).setMessage(message).setPositiveButton(R.string.ok, null));
    }
}
