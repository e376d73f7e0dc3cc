// Stand-in for the push message service: there is no push here (no GCM), so no message ever
// arrives; only what the app calls on it is kept.
package flipboard.gcm;

import android.content.Context;

import flipboard.notifications.FLNotification;

/**
 * Shows the push messages the server sends as notifications.
 */
public class FlipboardGCMIntentService {

    /** Removes the notification of a push message once it has been opened; -1 for none. */
    public static void cancelNotification(Context context, int notificationId) {
        if (notificationId != -1) {
            FLNotification.cancel(context, notificationId);
        }
    }
}
