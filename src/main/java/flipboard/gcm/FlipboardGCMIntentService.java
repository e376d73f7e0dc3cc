// The app's part of push. GCM itself is not here (a plain stand-in): whatever delivers a push
// message starts this service with the message's extras, as GCM does, and the service shows it.
package flipboard.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import flipboard.model.GCMMessage;
import flipboard.notifications.FLNotification;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the push messages the server sends as notifications; a tap opens the message's actionURL
 * through FlipboardUrlHandler, which removes the notification by its id.
 */
public class FlipboardGCMIntentService extends IntentService {
    /**
     * Static and atomic, so every message handled in this process gets its own id counting up from
     * 1000, and no notification replaces another.
     */
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1000);

    public FlipboardGCMIntentService() {
        super("FlipboardGCMIntentService");
    }

    /**
     * A push message arrived: its extras are read as a GCMMessage and posted as a notification, when
     * it is for this user and not expired.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The message is built from the intent's extras.
        final GCMMessage message = new GCMMessage(intent);
        // Dropped: a message for another user, unless it says to ignore the uid, and one past its
        // expireAt (in seconds, as the server's times are).
        if (message.uid != null && !message.uid.equals(FlipboardManager.instance.user.uid) && !Boolean.parseBoolean(message.ignoreUid)
                || message.expireAt > 0 && message.expireAt * 1000 < System.currentTimeMillis()) {
            return;
        }
        // The receive time travels with the open intent under "extra_notification_usage".
        Bundle usage = new Bundle();
        usage.putLong("timeReceived", System.currentTimeMillis());
        final Intent open = new Intent(this, FlipboardUrlHandler.class).putExtra("extra_notification_usage", usage);
        // Without an actionURL the intent carries no data to open.
        if (message.actionURL != null) {
            open.setData(Uri.parse(message.actionURL));
        }
        new FLNotification(nextNotificationId.getAndIncrement()) {
            @Override
            public Notification build(Context context) {
                // The id is put on the intent when the notification is built, so the handler can
                // pass it back to cancelNotification.
                open.putExtra("extra_notification_id", id);
                return FLNotification.build(context, id, message.getTitle(context), message.message, open);
            }
        }.show(this);
    }

    /** Removes the notification of a push message once it has been opened; -1 for none. */
    public static void cancelNotification(Context context, int notificationId) {
        // -1 marks an open that came from no notification, so nothing is cancelled.
        if (notificationId != -1) {
            FLNotification.cancel(context, notificationId);
        }
    }
}
