/*
 * A single checkbox stores "enable_reminder", which is true when unset; unchecking it also cancels
 * the pending alarm. Checking it again only stores the flag and sets no new alarm.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import flipboard.app.R;

/**
 * Whether the app may remind the user to finish setting it up ("enable_reminder"). Turning it off
 * also cancels a reminder alarm that is already set.
 */
public class ReminderSettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.reminder_settings_activity);
        CheckBox checkBox = (CheckBox) findViewById(R.id.reminder_checkbox);
        // The default is true, so reminders stay on until the user turns them off.
        checkBox.setChecked(sharedPreferences.getBoolean("enable_reminder", true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                sharedPreferences.edit().putBoolean("enable_reminder", checked).apply();
                // Cancelling needs a PendingIntent that matches the scheduled one by request code
                // and intent component. FLAG_CANCEL_CURRENT also cancels the matched PendingIntent
                // itself, and AlarmManager.cancel with one that does not match would remove
                // nothing.
                if (!checked) {
                    // Same request code and flag as the alarm that ScheduleReminderRunnable sets.
                    PendingIntent alarm = PendingIntent.getBroadcast(getApplicationContext(), 270101,
                            new Intent(getApplicationContext(), FirstRunActivity$AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
                }
            }
        });
    }
}
