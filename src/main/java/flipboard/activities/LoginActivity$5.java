/*
 * Click handler for the Google button that tracks the click, marks the screen as leaving for
 * sign-in, creates the Google sign-in client on first use and reuses it afterwards, then shows a
 * "connecting_google" progress dialog before calling signIn.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.io.FunnelUsageEvent;
import flipboard.service.DialogHandler;
import flipboard.util.GooglePlusSignInClient;

class LoginActivity$5 implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivity$5(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        FunnelUsageEvent.track("ClickedGoogleSSOinLogin");
        // Set first so onPause does not log an unsuccessful exit while the Google flow is in
        // front; onSignInError and a cancel handled in onResume clear it again.
        this.activity.leavingForSignIn = true;
        if (this.activity.googlePlusClient == null) {
            this.activity.googlePlusClient = new GooglePlusSignInClient(this.activity, 1, this.activity);
        }
        DialogHandler.showProgressDialog(this.activity, this.activity.getResources().getString(R.string.connecting_google), "connecting_google");
        this.activity.googlePlusClient.signIn();
    }
}
