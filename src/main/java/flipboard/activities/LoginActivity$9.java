/*
 * Observer for email/password login messages, created for each attempt by the sign-in button and
 * keyboard handlers and stored as the activity's loginObserver. It keeps the email, the password
 * and the AtomicReference to the pending request so the SWITCHAROO path can retry. FAILED,
 * SWITCHAROO and CANCELED first post LoginActivity$13 with the current progressDialog; then each
 * handled message posts its matching runnable or records a funnel event. All UI work goes through
 * postToUiThread.
 */
package flipboard.activities;

import flipboard.io.FunnelUsageEvent;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicReference;

class LoginActivity$9 implements Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> {
    final LoginActivity activity;
    final AtomicReference reference;
    final String email;
    final String password;

    LoginActivity$9(LoginActivity loginActivity, AtomicReference atomicReference, String email, String password) {
        this.activity = loginActivity;
        this.reference = atomicReference;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void update(FlipboardManager source, FlipboardManager$LoginMessage message, Object arg) {
        FLObject flipLogin;
        switch (message) {
            case SUCCEEDED:
                source.postToUiThread(new LoginActivity$9$1(this, source));
                return;
            case FAILED: {
                // For FAILED, arg is cast to String and used both as the dialog message and as the
                // errorMsg property.
                String message2 = (String) arg;
                this.activity.flipboardManager.postToUiThread(new LoginActivity$13(this.activity, this.activity.progressDialog));
                source.postToUiThread(new LoginActivity$9$2(this, source, message2));
                flipLogin = new FLObject();
                flipLogin.put("service", "flipboard");
                flipLogin.put("errorMsg", message2);
                FunnelUsageEvent.trackWithData("FlipLogin Failed", flipLogin);
                return;
            }
            case SWITCHAROO: {
                this.activity.flipboardManager.postToUiThread(new LoginActivity$13(this.activity, this.activity.progressDialog));
                source.postToUiThread(new LoginActivity$9$3(this, source));
                flipLogin = new FLObject();
                flipLogin.put("service", "flipboard");
                // SWITCHAROO is also logged as a failed login; its errorMsg is arg's text, or
                // "switcharoo" when arg is null.
                String message2 = "switcharoo";
                if (arg != null) {
                    message2 = arg.toString();
                }
                flipLogin.put("errorMsg", message2);
                FunnelUsageEvent.trackWithData("FlipLogin Failed", flipLogin);
                return;
            }
            // A cancel posts LoginActivity$13 and logs a cancel event; no alert is shown.
            case CANCELED:
                this.activity.flipboardManager.postToUiThread(new LoginActivity$13(this.activity, this.activity.progressDialog));
                flipLogin = new FLObject();
                flipLogin.put("service", "flipboard");
                FunnelUsageEvent.trackWithData("FlipLogin Cancelled", flipLogin);
                return;
            // Any other message is ignored.
            default:
                return;
        }
    }
}
