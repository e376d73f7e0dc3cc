/*
 * Schedules the single first-launch alarm that FirstRunActivity$AlarmReceiver handles. US-locale
 * users with survey notifications enabled get a one-shot survey alarm. Otherwise, when reminders
 * are enabled, a repeating reminder alarm is set and the scheduling is logged.
 * FirstRunActivity.onResume cancels either alarm with a matching PendingIntent.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigSetting;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.service.FlipboardManager;

import java.util.Locale;

class ScheduleReminderRunnable implements Runnable {
    final FirstRunActivity activity;

    ScheduleReminderRunnable(FirstRunActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        ConfigSetting s = FlipboardManager.instance.getConfigSetting();

        // Determine if a survey needs to be scheduled instead of
        // the default reminder alarm.
        if (FlipboardApplication.instance.locale
                .equals(Locale
                        .US) &&
                s
                        .FirstRunSurveyNotificationEnabled) {
            // Schedule an alarm for delivering a survey
            final long delay = 1000L * 60;
            // A repeat delay of -1 takes the one-shot branch of scheduleAlarm, and 1000L * 60
            // fires after 60000 ms.
            scheduleAlarm("alarm_action_survey", delay, -1);
        } else if (s.FirstRunNotificationEnabled) {
            // Config delays are in seconds and are converted to milliseconds, for example 3600
            // becomes 3600000.
            long repeatDelay = 1000L * s.FirstRunNotificationRepeatDelay;
            long initialDelay = 1000L * s.FirstRunNotificationInitialDelay;
            scheduleAlarm("alarm_action_reminder",
                    initialDelay, repeatDelay);
            // Track that the reminder was scheduled
            FirstRunActivity.submitReminderEvent(
                    UsageEventV2$EventAction
                            .schedule_notification);
        }
    }

    private static void scheduleAlarm(String action, long
            initialDelay,
                                      long repeatDelay) {
        Intent alarmIntent = new Intent(FlipboardApplication.instance,
                FirstRunActivity$AlarmReceiver.class);
        alarmIntent.putExtra("extra_alarm_action", action);
        // The request code and receiver class match the cancel calls. FLAG_CANCEL_CURRENT replaces
        // any earlier pending intent, so a new schedule supersedes the previous one.
        int alarmRequestCode = 270101;
        int alarmFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingAlarmIntent = PendingIntent
                .getBroadcast(FlipboardApplication.instance, alarmRequestCode,
                        alarmIntent, alarmFlag);
        AlarmManager alarmManager = (AlarmManager) FlipboardApplication.instance
                .getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME alarms do not wake a sleeping device, and inexact repeating alarms may
        // be batched by the system.
        if (repeatDelay > 0) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + initialDelay, repeatDelay,
                    pendingAlarmIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + initialDelay,
                    pendingAlarmIntent);
        }
    }
}
