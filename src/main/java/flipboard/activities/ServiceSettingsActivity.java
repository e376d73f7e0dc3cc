/*
 * Shows one connected service account from the values the launching screen passes as extras, and
 * signs the user out of that service on request. The screen reads everything it shows from its
 * intent and fetches nothing. The only action, sign out, tells flipboardManager to drop the
 * service, sets the result that tells the caller its account list is stale, and closes.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;

/**
 * Settings of one connected service account ("account_id"): its name, user name and picture,
 * and signing out of the service, which ends the screen with result 10 (the accounts changed).
 */
public class ServiceSettingsActivity extends FlipboardActivity {
    static final int RESULT_ACCOUNTS_CHANGED = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity has already ended the screen, nothing is inflated or bound.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.service_settings_activity);
        // Kept final so the sign-out listener can capture it; a missing extra reaches
        // logoutOfService as null.
        final String serviceId = getIntent().getStringExtra("account_id");
        ((TextView) findViewById(R.id.service_settings_name)).setText(getIntent().getStringExtra("account_name"));
        ((TextView) findViewById(R.id.service_settings_username)).setText(getIntent().getStringExtra("account_username"));
        String image = getIntent().getStringExtra("account_image");
        // The picture is optional; without an "account_image" extra the image view keeps whatever
        // the layout gives it.
        if (image != null) {
            ((FLImageView) findViewById(R.id.service_settings_image)).setImage(image);
        }
        findViewById(R.id.service_settings_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is logout, then result, then finish, so the caller sees
                // RESULT_ACCOUNTS_CHANGED only after the service was told to log out.
                flipboardManager.logoutOfService(serviceId);
                setResult(RESULT_ACCOUNTS_CHANGED);
                finish();
            }
        });
    }
}
