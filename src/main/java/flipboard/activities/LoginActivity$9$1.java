/*
 * Runs on the UI thread after an email/password login succeeds: it finishes the login, sets an OK
 * result, logs a successful Flipboard exit and closes the screen. A sign-in started from a
 * briefing returns the Flipboard account's name and profile image as result extras. Any other
 * start opens the launch screen, with page 1 requested when openPageOnLaunch is set.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.io.FunnelUsageEvent;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

class LoginActivity$9$1 implements Runnable {
    final FlipboardManager source;
    final LoginActivity$9 observer;

    LoginActivity$9$1(LoginActivity$9 loginActivity$9, FlipboardManager flipboardManager) {
        this.observer = loginActivity$9;
        this.source = flipboardManager;
    }

    @Override
    public void run() {
        Intent newIntent = null;
        this.source.finishLogin();
        this.observer.activity.setResult(-1);
        LoginActivity.logSignInExit(1, LoginActivity$SignInMethod.flipboard, this.observer.activity.category, this.observer.activity.initFrom);
        // Set before finish() so onPause does not also log an unsuccessful exit.
        this.observer.activity.leavingForSignIn = true;
        if (this.observer.activity.initFrom == LoginActivity$LoginInitFrom.briefing) {
            Account account = FlipboardManager.instance.user.getAccount("flipboard");
            String userName = account.getName();
            // The account returned by getAccount is used without a null check; only a missing
            // profile is handled, giving a null profile extra.
            String profileImage = account.profile != null ? account.profile.getProfileImage() : null;
            Intent result = new Intent();
            result.putExtra("name", userName);
            result.putExtra("profile", profileImage);
            // Replaces the plain OK result set above with one that carries the extras.
            this.observer.activity.setResult(-1, result);
        } else {
            newIntent = LaunchActivity.createLaunchIntent(this.observer.activity);
            if (FlipboardApplication.instance.openPageOnLaunch) {
                newIntent.putExtra("page", 1);
            }
        }
        this.observer.activity.finish();
        // Posts LoginActivity$13 with the current progressDialog after finish() has been
        // requested.
        this.observer.activity.flipboardManager.postToUiThread(new LoginActivity$13(this.observer.activity, this.observer.activity.progressDialog));
        if (newIntent != null) {
            // The launch is started after finish() has
            // been called on this screen.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.observer.activity.startActivity(newIntent);
        }
        FunnelUsageEvent.trackWithProperty("FlipLogin Succeeded", "service", "flipboard");
    }
}
