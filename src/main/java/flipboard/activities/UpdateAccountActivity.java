/*
 * Shows the signed-in account and refreshes its user info from the server, with a status line that
 * moves from updating to updated or failed. The account name is drawn before the refresh and again
 * after a success, so a renamed account shows its new name. Only a success sets RESULT_OK; a
 * failure leaves the result at the Android default of RESULT_CANCELED, and the screen stays open
 * either way.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.Flap$TypedResultObserver;

/**
 * Brings the signed-in account up to date with the server: shows the account, fetches its user
 * info again, and ends with RESULT_OK once that worked.
 */
public class UpdateAccountActivity extends FlipboardActivity {
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.update_account_activity);
        statusView = (TextView) findViewById(R.id.update_account_status);
        // Shows the locally known account at once instead of waiting for the network.
        showAccount();
        statusView.setText(R.string.update_account_updating);
        // The callbacks may arrive off the UI thread, so every view update inside them is posted
        // with runOnUiThread.
        flipboardManager.user.refreshUserInfo(new Flap$TypedResultObserver<Object>() {
            @Override
            public void notifySuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAccount();
                        statusView.setText(R.string.update_account_updated);
                        // The result is set without finishing, so the caller gets it when the user
                        // leaves the screen.
                        setResult(RESULT_OK);
                    }
                });
            }

            @Override
            public void notifyFailure(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(R.string.update_account_failed);
                    }
                });
            }
        });
    }

    private void showAccount() {
        // Only the "flipboard" account is shown; when there is none the name is blanked rather
        // than left stale.
        Account account = flipboardManager.user.getAccount("flipboard");
        ((TextView) findViewById(R.id.update_account_name)).setText(account != null ? account.getName() : "");
    }
}
