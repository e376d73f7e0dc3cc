/*
 * Wraps another notification under the same id. Building is delegated to the wrapped one, and show
 * posts as usual, then schedules a cancel of that id on the main thread.
 */
package flipboard.notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts another notification and takes it away again after a while.
 */
public class ExpireNotification extends FLNotification {
    final FLNotification notification;
    final long expireMillis;

    /**
     * @param expireMillis how long the notification stays, in milliseconds.
     */
    public ExpireNotification(FLNotification notification, long expireMillis) {
        super(notification.id);
        this.notification = notification;
        this.expireMillis = expireMillis;
    }

    @Override
    public Notification build(Context context) {
        return notification.build(context);
    }

    @Override
    public void show(final Context context) {
        super.show(context);
        // The delay runs on the main looper whatever thread calls show. A later notification
        // posted under the same id before the delay ends is removed as well, since cancel goes by
        // id only.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel(context, id);
            }
        }, expireMillis);
    }
}
