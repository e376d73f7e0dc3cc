// Stand-in for the Samsung account sign-in: there is no Samsung account service here, so the
// sign-in is switched off and a started sign-in reports that it was cancelled.
package flipboard.service;

import android.app.Activity;

import flipboard.util.Log;

/**
 * Signs in with a Samsung account; the result comes back to the activity as request 200.
 */
public class SamsungHelper {
    /**
     * Shared logger, tagged "samsung".
     */
    static final Log log = Log.getLog("samsung");

    /** Whether the Samsung sign-in is offered: never, with no Samsung account service. */
    public static final boolean enabled = false;

    /** Starts the sign-in; without a Samsung account service nothing is started. */
    public static void startSignIn(Activity activity) {
        // Only logs a warning and returns. No activity is started, so this call sends nothing back
        // to the activity as request 200.
        log.warning("Samsung sign-in is not available");
    }
}
