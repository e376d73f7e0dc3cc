/*
 * Flags the activity as leaving for sign-in, then lets SamsungHelper open the Samsung account
 * flow.
 */
package flipboard.activities;

import android.view.View;

import flipboard.service.SamsungHelper;

/**
 * The Samsung sign-in button: starts the Samsung account sign-in, whose result comes back to
 * LoginActivity as request 200.
 */
class LoginActivity$1 implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivity$1(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // The pause caused by the sign-in screen logs no exit event.
        this.activity.leavingForSignIn = true;
        // The flag is set before this call because the sign-in screen pauses the activity.
        SamsungHelper.startSignIn(this.activity);
    }
}
