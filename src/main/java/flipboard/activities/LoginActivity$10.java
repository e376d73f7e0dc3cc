/*
 * Background task that asks the activity's Google sign-in client to fetch a token;
 * onActivityResult schedules it through runInBackground.
 */
package flipboard.activities;

class LoginActivity$10 implements Runnable {
    final LoginActivity activity;

    LoginActivity$10(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        this.activity.googlePlusClient.fetchToken();
    }
}
