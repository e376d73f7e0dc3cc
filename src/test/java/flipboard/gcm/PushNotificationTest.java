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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message, delivered as GCM delivers it (an intent with the message's extras), becomes a
 * notification; its tap opens FlipboardUrlHandler, which removes it by its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class PushNotificationTest {
    @Test
    public void messageIsShownAndTapClearsIt() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Rowan Pike followed you")
                .putExtra("group", "{\"type\":\"followedYou\",\"actor\":{\"name\":\"Rowan Pike\"}}").putExtra("dateSent", "1765700000");
        Robolectric.buildIntentService(FlipboardGCMIntentService.class, push).create().handleIntent();

        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Rowan Pike followed you", String.valueOf(shadowOf(shown).getContentText()));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FlipboardUrlHandler.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(FlipboardUrlHandler.class, tap).setup();
        assertEquals(0, notifications.size());
    }
}
