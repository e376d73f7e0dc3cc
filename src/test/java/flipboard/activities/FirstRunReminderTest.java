/*
 * Follows the reminder chain from a user abandoning the first run to tapping the reminder. The
 * launch screen's started intent opens the first run, and tearing both down schedules an alarm.
 * The alarm's saved intent is fed straight to the first run's alarm receiver, which posts
 * notification 4. The notification's content intent is then built into an activity. The test
 * checks that the app-enter source became the reminder notification and that the extra triggering
 * the usage report was removed, so the report is not sent twice.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.util.AppStateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user who leaves the first run gets a reminder (the alarm that leaving schedules, then the
 * notification); tapping it opens the first run, which reports where the user came from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class FirstRunReminderTest {

    @Test
    public void reminderTapReturnsToTheFirstRun() throws Exception {
        // AppStateHelper keeps the app it first saw for the JVM's life: this test's app gets its own.
        Field helper = AppStateHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The field is static, so the target passed to set is null; clearing it makes getInstance
        // build a new helper bound to this test's application.
        helper.set(null, null);
        AppStateHelper.getInstance();

        Context app = RuntimeEnvironment.getApplication();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent intent = shadowOf(launch.get()).getNextStartedActivity();
        ActivityController<FirstRunActivity> firstRun = Robolectric.buildActivity(FirstRunActivity.class, intent).setup();
        // Destroying both activities is the act of leaving that schedules the reminder alarm.
        launch.pause().stop().destroy();
        firstRun.pause().stop().destroy();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await("the reminder alarm", () -> alarms.peekNextScheduledAlarm() != null);
        Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // Alarms do not fire in Robolectric, so the receiver is called by hand with the alarm's
        // saved intent.
        new FirstRunActivity$AlarmReceiver().onReceive(app, alarm);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up by notification id 4, the id it must be posted with.
        await("the reminder", () -> shadowOf(notifications).getNotification(4) != null);

        Notification reminder = shadowOf(notifications).getNotification(4);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        // The tap's intent names its own target class, so the activity is built from that name
        // rather than from a fixed class.
        android.app.Activity opened = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(android.app.Activity.class), tap).setup().get();
        assertEquals(UsageEventV2.AppEnterNavFrom.reminder_notification, FlipboardManager.instance.appEnterNavFrom);
        assertFalse("the click would be reported again", opened.getIntent().hasExtra("extra_submit_reminder_notification_usage"));
    }
}
