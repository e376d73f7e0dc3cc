/*
 * Looks up the device's Google accounts, asks GoogleAuthUtil for an OAuth token for the first one,
 * and posts the outcome to the listener through a main-looper Handler. signIn runs fetchToken on a
 * new thread; fetchToken can also be called directly from a worker thread. Every attempt ends in
 * exactly one posted report.
 */
package flipboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Signs in with the device's Google account and fetches an access token for the app's server.
 * The work runs off the main thread; the listener hears back on the main thread.
 */
public class GooglePlusSignInClient {
    /** Scope set for logging in: profile and email. */
    public static final int SCOPES_LOGIN = 1;

    private final Activity activity;
    private final String scope;
    private final GooglePlusSignInClient$GooglePlusSignInListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GooglePlusSignInClient(Activity activity, int scopes, GooglePlusSignInClient$GooglePlusSignInListener listener) {
        this.activity = activity;
        // Any value other than SCOPES_LOGIN requests the profile scope alone.
        this.scope = scopes == SCOPES_LOGIN ? "oauth2:profile email" : "oauth2:profile";
        this.listener = listener;
    }

    /** Starts the sign-in in the background. */
    public void signIn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchToken();
            }
        }, "GooglePlusSignIn").start();
    }


    /** Fetches the token on the calling thread, which must not be the main thread. */
    public void fetchToken() {
        // Only the first account is used; when there are several accounts, nothing here lets the
        // user choose.
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length == 0) {
            report(null, "No Google account on this device");
            return;
        }
        try {
            report(GoogleAuthUtil.getToken(activity, accounts[0].name, scope), null);
        } catch (Exception e) {
            report(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /** Drops a used token, so the next sign-in gets a fresh one. */
    public void clearToken(String token) {
        try {
            GoogleAuthUtil.clearToken(activity, token);
        } catch (Exception e) {
            // %-E logs the exception's description without its stack trace.
            Log.main.warning("failed to clear Google token: %-E", e);
        }
    }

    private void report(final String token, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onSignInEnded always precedes the outcome callback. A token is always delivered
                // with error code 0.
                listener.onSignInEnded();
                if (token != null) {
                    listener.onTokenReceived(0, token);
                } else {
                    listener.onSignInError(error);
                }
            }
        });
    }
}
