/*
 * Dialog button listener for the switch-account question; it reuses the email and password held by
 * the enclosing observer.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Confirming the switch-account question retries the login with the switch flag set, through
 * the same observer, and shows the progress again.
 */
class LoginActivity$9$3$1 implements DialogInterface.OnClickListener {
    final LoginActivity$9$3 outer;

    LoginActivity$9$3$1(LoginActivity$9$3 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity$9 observer = this.outer.observer;
        // The retry request replaces the earlier one held in reference; the third argument, true,
        // is the switch flag.
        observer.reference.set(this.outer.source.login(observer.email, observer.password, true, observer.activity.loginObserver));
        observer.activity.progressDialog.show(observer.activity.getSupportFragmentManager(), "progress");
    }
}
