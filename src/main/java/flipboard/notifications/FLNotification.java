/*
 * Base for the app's notifications: a subclass supplies build, and show makes sure the channel
 * exists before posting under id. The static build gives the common notification shape that
 * subclasses call, and cancel is static so a notification can be removed by id without its object.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import flipboard.app.R;

/**
 * A notification the app posts under a fixed id, so that it can be replaced or cancelled.
 */
public abstract class FLNotification {
    /** The channel the app's notifications go to (Android 8 and later). */
    static final String CHANNEL_ID = "general";

    public final int id;

    protected FLNotification(int id) {
        this.id = id;
    }

    /** Builds the notification to post. */
    public abstract Notification build(Context context);

    /** Posts the notification, replacing one already posted under its id. */
    public void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on, and a notification on a channel that was never created is
        // not shown; the null check means the channel is created only once.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, build(context));
    }

    /** Removes the notification posted under the id, if any. */
    public static void cancel(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** A notification with the app's icon, the title and text, that opens the intent when tapped and then goes. */
    public static Notification build(Context context, int id, String title, String text, Intent intent) {
        // The notification id is the request code, so each id keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT puts the new intent's extras on it.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The constructor without a channel is used below API 26, where channels do not exist.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
    }
}
