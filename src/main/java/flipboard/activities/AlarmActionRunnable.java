package flipboard.activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigSetting;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.notifications.BuildFlipboardNotification;
import flipboard.notifications.ExpireNotification;
import flipboard.notifications.SurveyNotification;
import flipboard.service.FlipboardManager;
import flipboard.util.AppStateHelper;

import java.util.Locale;

/**
 * Handles a fired first run alarm according to its "extra_alarm_action" value, either reminder or
 * survey.
 */
class AlarmActionRunnable implements Runnable {
    final Context context;
    private final String reminderCountKey;
    final Intent intent;
    final FirstRunActivity$AlarmReceiver receiver;

    AlarmActionRunnable(FirstRunActivity$AlarmReceiver alarmReceiver, Intent intent, Context context) {
        receiver = alarmReceiver;
        this.intent = intent;
        this.context = context;
        reminderCountKey = "pref_times_first_launch_reminder_shown";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void run() {
        // Does nothing below API 16, and onDestroy also schedules only on API 16 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String action = intent.getStringExtra("extra_alarm_action");
            ConfigSetting config = FlipboardManager.instance.getConfigSetting();
            final boolean appInForeground = AppStateHelper.getInstance().isAppInForeground();
            final boolean signedIn = FlipboardManager.instance.user
                    .hasUidSet();

            if (action.equals("alarm_action_reminder")) {
                // A notification is only submitted while reminders are enabled and below
                // their maximum count, the app is not in the foreground, and the user
                // is not signed in.
                int reminderCount = FlipboardManager.instance.sharedPreferences.getInt
                        (reminderCountKey, 0);
                if (config.FirstRunNotificationEnabled &&
                        reminderCount < config.FirstRunNotificationMaxTimes &&
                        !signedIn && !appInForeground) {
                    FirstRunActivity.submitReminderEvent(UsageEventV2$EventAction
                            .trigger_notification);
                    new BuildFlipboardNotification().show(context);
                    // Incremented only after a notification is shown, so the count equals the
                    // number of reminders shown.
                    FlipboardManager.instance.sharedPreferences.edit().
                            putInt(reminderCountKey, reminderCount + 1)
                            .apply();
                } else {
                    // Drop any further reminder alarms.
                    int flags = PendingIntent.FLAG_CANCEL_CURRENT;
                    // intent matches the scheduled alarm because the request code and flag are
                    // the same and extras are ignored. A reminder that fires while the app is in
                    // the foreground also cancels all remaining repeats.
                    PendingIntent pendingAlarmIntent = PendingIntent
                            .getBroadcast(FlipboardApplication.instance,
                                    270101, intent, flags);
                    AlarmManager alarmManager = (AlarmManager) FlipboardApplication.instance
                            .getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingAlarmIntent);
                }
            } else if (action.equals("alarm_action_survey")) {
                // A survey notification is only delivered in the US locale, while the
                // app is not in the foreground and the user is not signed in.
                if (FlipboardApplication.instance.locale
                        .equals(Locale
                                .US) && config
                        .FirstRunSurveyNotificationEnabled &&
                        !appInForeground && !signedIn) {
                    // Expire this notification after 30 minutes.
                    new ExpireNotification(new SurveyNotification(), 30 * 60 * 1000).show(context);
                }
            }
        }
    }
}
