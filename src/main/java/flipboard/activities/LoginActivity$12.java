/*
 * Result observer for the token login request built in signInWithService, carrying the service
 * name and the token that was sent. Both outcomes post LoginActivity$13 with the current
 * progressDialog to the UI thread and, for "googleplus", clear the used token from the Google
 * client. A response with success set goes on to processLoginResult. A response without it, or a
 * request failure, ends in a message dialog.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.io.FunnelUsageEvent;
import flipboard.model.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

class LoginActivity$12 implements Flap$TypedResultObserver {
    final LoginActivity activity;
    final String service;
    final String accessToken;

    LoginActivity$12(LoginActivity loginActivity, String service, String accessToken) {
        this.activity = loginActivity;
        this.service = service;
        this.accessToken = accessToken;
    }

    @Override
    public final void notifySuccess(Object obj) {
        UserInfo result = (UserInfo) obj;
        this.activity.flipboardManager.postToUiThread(new LoginActivity$13(this.activity, this.activity.progressDialog));
        if (this.service.equals("googleplus")) {
            this.activity.googlePlusClient.clearToken(this.accessToken);
        }
        // The request can succeed while the server reports failure in result.success; then
        // errormessage, or the generic sign-in error string when it is null, is logged and shown,
        // but only while the activity is active.
        if (result.success) {
            FlipboardManager.instance.processLoginResult(result, new LoginActivity$12$1(this, result));
        } else {
            FunnelUsageEvent.trackWithProperty("GoogleSSOLogin failed", "service", "flipboard");
            LoginActivity activity = this.activity;
            if (activity != null && activity.isActive) {
                String errormsg = result.errormessage;
                if (errormsg == null) {
                    errormsg = activity.getString(R.string.sign_in_error_message);
                }
                this.activity.log.warning("Login to flipboard failed after obtaining Google plus sign-in token: %s", errormsg);
                DialogHandler.showMessageDialog(this.activity, activity.getString(R.string.sign_in_failed), errormsg, true);
            }
        }
    }

    @Override
    public final void notifyFailure(String m) {
        this.activity.flipboardManager.postToUiThread(new LoginActivity$13(this.activity, this.activity.progressDialog));
        FunnelUsageEvent.trackWithProperty("GoogleSSOLogin failed", "service", "flipboard");
        if (this.service.equals("googleplus")) {
            this.activity.googlePlusClient.clearToken(this.accessToken);
        }
        // A failure string of "418" gets the generic error dialog without the isActive check; any
        // other string is not shown, only the standard sign-in error title and text.
        if (m.equals("418")) {
            DialogHandler.showErrorDialog(this.activity);
        } else if (this.activity != null && this.activity.isActive) {
            String msg = this.activity.getString(R.string.sign_in_error_message);
            DialogHandler.showMessageDialog(this.activity, this.activity.getString(R.string.sign_in_error_title), msg, true);
        }
    }
}
