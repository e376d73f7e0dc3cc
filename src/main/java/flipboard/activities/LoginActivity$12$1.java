/*
 * Observer passed to processLoginResult that keeps the UserInfo and the enclosing result observer;
 * on update it ignores its arguments and posts LoginActivity$12$1$1 to the UI thread.
 */
package flipboard.activities;

import flipboard.model.UserInfo;
import flipboard.util.Observer;

class LoginActivity$12$1 implements Observer {
    final UserInfo info;
    final LoginActivity$12 resultObserver;

    LoginActivity$12$1(LoginActivity$12 loginActivity$12, UserInfo userInfo) {
        this.resultObserver = loginActivity$12;
        this.info = userInfo;
    }

    @Override
    public final void update(Object source, Object message, Object arg) {
        this.resultObserver.activity.flipboardManager.postToUiThread(new LoginActivity$12$1$1(this));
    }
}
