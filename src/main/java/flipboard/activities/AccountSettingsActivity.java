/*
 * Shows the account's name and offers two ways on. One opens the account update screen. The other
 * starts the logout screen for a result, and this screen closes when that one reports success.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.Account;

/**
 * Settings of the signed-in account: shows its name, and leads to updating the account or
 * logging out.
 */
public class AccountSettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.account_settings_activity);
        findViewById(R.id.account_settings_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSettingsActivity.this, UpdateAccountActivity.class));
            }
        });
        findViewById(R.id.account_settings_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(AccountSettingsActivity.this, LogOutActivity.class), 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is read in onResume rather than onCreate, so a change made on the update screen
        // shows on return. Without a "flipboard" account the field is emptied.
        Account account = flipboardManager.user.getAccount("flipboard");
        ((TextView) findViewById(R.id.account_settings_name)).setText(account != null ? account.getName() : "");
    }

    /** Closes once the user logged out. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled logout, leaves the settings open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
