/*
 * Callbacks for GooglePlusSignInClient: report calls onSignInEnded first, then exactly one of
 * onTokenReceived or onSignInError.
 */
package flipboard.util;

/**
 * Hears how a Google sign-in went. All calls come on the main thread.
 */
public interface GooglePlusSignInClient$GooglePlusSignInListener {
    /** The sign-in gave an access token for the app's server. */
    void onTokenReceived(int errorCode, String accessToken);

    void onSignInError(String error);

    /** The sign-in attempt is over, whatever its outcome; called before the outcome. */
    void onSignInEnded();
}
