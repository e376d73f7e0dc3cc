/*
 * Click handler for the Facebook button that starts authentication through the activity's
 * FacebookAuthenticateFragment when the network is available, and otherwise shows the same offline
 * alert as the sign-in button.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.FunnelUsageEvent;

class LoginActivity$6 implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivity$6(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // The first-run funnel event is tracked only while the do_first_launch preference is true,
        // which is assumed when it is unset.
        if (this.activity.flipboardManager.sharedPreferences.getBoolean("do_first_launch", true)) {
            FunnelUsageEvent.track("FirstRun ClickedFacebookSSO");
        }
        if (FlipboardApplication.instance.isNetworkAvailable()) {
            // Cleared again in onResume after onActivityResult marks the Facebook flow as
            // cancelled.
            this.activity.leavingForSignIn = true;
            this.activity.facebookFragment.authenticate();
            return;
        }
        FLAlertDialogFragment date = new FLAlertDialogFragment();
        date.setPositiveButton(R.string.ok);
        date.setMessage(R.string.invalid_date_message);
        date.show(this.activity.getSupportFragmentManager(), "date");
    }
}
