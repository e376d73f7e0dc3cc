/*
 * Runs on the UI thread after a successful Google token login has been processed, and routes the
 * user by where sign-in started and whether the returned UserInfo already has a TOC. A sign-in
 * started from a briefing finishes login, logs a successful Google exit and closes the screen. A
 * user without a TOC gets default categories built through a TOCBuilder observer kept on the
 * activity. Otherwise login is finished and the launch screen opens over a cleared stack.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.io.FunnelUsageEvent;
import flipboard.model.ConfigFirstLaunch;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.util.TOCBuilder;
import flipboard.util.TOCBuilder$TOCBuilderObserver;

class LoginActivity$12$1$1 implements Runnable {
    final LoginActivity$12$1 observer;

    LoginActivity$12$1$1(LoginActivity$12$1 loginActivity$12$1) {
        this.observer = loginActivity$12$1;
    }

    @Override
    public void run() {
        // The whole routing, including setResult, is skipped when the activity reference is null.
        if (this.observer.resultObserver.activity != null) {
            this.observer.resultObserver.activity.setResult(-1);
            // showTOC is true only when hasToc is false; that branch neither finishes login nor
            // closes the activity itself.
            boolean showTOC = !this.observer.info.hasToc;
            FunnelUsageEvent.trackWithProperty("GoogleSSOLogin succeeded", "service", "flipboard");
            if (this.observer.resultObserver.activity.initFrom == LoginActivity$LoginInitFrom.briefing) {
                this.observer.resultObserver.activity.flipboardManager.finishLogin();
                LoginActivity.logSignInExit(1, LoginActivity$SignInMethod.google, this.observer.resultObserver.activity.category, this.observer.resultObserver.activity.initFrom);
                // Set before finish() so onPause skips logging an unsuccessful exit.
                this.observer.resultObserver.activity.leavingForSignIn = true;
                this.observer.resultObserver.activity.finish();
            } else if (showTOC) {
                try {
                    ConfigFirstLaunch firstLaunchConfig = FlipboardManager.instance.getFirstLaunchConfig();
                    this.observer.resultObserver.activity.tocObserver = new TOCBuilder$TOCBuilderObserver(this.observer.resultObserver.activity);
                    TOCBuilder.buildWithDefaultCategories(this.observer.resultObserver.activity, firstLaunchConfig, this.observer.resultObserver.activity.tocObserver);
                } catch (Exception e) {
                    DialogHandler.showErrorDialog(this.observer.resultObserver.activity);
                }
            } else {
                this.observer.resultObserver.activity.flipboardManager.finishLogin();
                Intent intent = LaunchActivity.createLaunchIntent(this.observer.resultObserver.activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.observer.resultObserver.activity.startActivity(intent);
                LoginActivity.logSignInExit(1, LoginActivity$SignInMethod.google, this.observer.resultObserver.activity.category, this.observer.resultObserver.activity.initFrom);
                this.observer.resultObserver.activity.leavingForSignIn = true;
                this.observer.resultObserver.activity.finish();
            }
        }
    }
}
