/*
 * Wakes for alarms and hands each intent, with its context and this receiver, to an
 * AlarmActionRunnable. FirstRunActivity.stayAwakeAndRun runs it while a wake lock is held.
 */
package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the first run reminder and survey alarms that ScheduleReminderRunnable sets, and
 * handles each one (AlarmActionRunnable) while holding a wake lock.
 */
public class FirstRunActivity$AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FirstRunActivity.stayAwakeAndRun(context, new AlarmActionRunnable(this, intent, context));
    }
}
