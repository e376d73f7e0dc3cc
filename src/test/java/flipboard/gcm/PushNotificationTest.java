/*
 * Shows that the push handler turns only some messages into notifications, and that tapping one
 * removes it. The test signs in, then delivers four messages, each to a new service instance. Two
 * are dropped: one is for another uid and one has already expired. The two that remain are read
 * back from the shadow notification manager by their content text. The tap intent of one of them
 * is then run as the handler activity, and exactly one notification should be left.
 */
package flipboard.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import flipboard.service.FlipboardUrlHandler;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message, delivered as GCM delivers it (an intent with the message's extras), becomes a
 * notification when it is for the user and current; its tap opens FlipboardUrlHandler, which
 * removes it by its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class PushNotificationTest {
    /** Delivers a push message as GCM does: an intent with the message's extras, given as name, value pairs. */
    private static void deliver(String... extras) {
        // The receive action is what GCM broadcasts, and every extra is put as a String, as GCM
        // delivers them.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The arguments are read as name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        // Each call builds a new service and hands the intent to its handler directly, so any
        // notification is posted before the call returns.
        Robolectric.buildIntentService(FlipboardGCMIntentService.class, push).create().handleIntent();
    }

    @Test
    public void messageIsShownAndTapClearsIt() {
        // Signing in gives the handler a current user (uid 1001) to compare each message's uid
        // against.
        OnStubServer.signIn("averyq", "maple-leaf-7");
        // The time is in whole seconds, so expireAt below is either 60 seconds in the past or one
        // hour ahead.
        long now = System.currentTimeMillis() / 1000;
        // Only messages for this user (uid 1001) or to all (ignoreUid) that have not expired show.
        deliver("alert", "For Rowan", "uid", "1002");
        deliver("alert", "For everyone", "uid", "1002", "ignoreUid", "true");
        // This message has the right uid but expired a minute ago, so it must be dropped.
        deliver("alert", "Yesterday's news", "uid", "1001", "expireAt", String.valueOf(now - 60));
        // The only message with a group payload and dateSent; its alert still becomes the content
        // text that is checked below.
        deliver("alert", "Rowan Pike followed you", "uid", "1001", "expireAt", String.valueOf(now + 3600),
                "group", "{\"type\":\"followedYou\",\"actor\":{\"name\":\"Rowan Pike\"}}", "dateSent", "1765700000");

        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        Set<String> shown = new HashSet<String>();
        // Content texts go into a set, so the check ignores the order in which notifications were
        // posted.
        for (Notification notification : notifications.getAllNotifications()) {
            shown.add(String.valueOf(shadowOf(notification).getContentText()));
        }
        // Exactly these two texts must show, which also proves the other two messages were
        // dropped.
        assertEquals(Set.of("For everyone", "Rowan Pike followed you"), shown);

        // The shadow of the PendingIntent gives back the Intent it wraps, so the tap can be
        // replayed without a real click.
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FlipboardUrlHandler.class.getName(), tap.getComponent().getClassName());
        // setup() runs create, start and resume, which is where the handler removes the
        // notification by its id.
        Robolectric.buildActivity(FlipboardUrlHandler.class, tap).setup();
        // Only the tapped notification is gone; the other one stays.
        assertEquals(1, notifications.size());
    }
}
