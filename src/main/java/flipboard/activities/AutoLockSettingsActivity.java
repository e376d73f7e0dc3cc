/*
 * Binds one checkbox to the "auto_lock" preference, which defaults to true. The setting is applied
 * again on every change, so the open screen follows the box at once.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import flipboard.app.R;

/**
 * Whether the screen may lock itself while the app is open: the "auto_lock" preference, which
 * FlipboardActivity applies on resume.
 */
public class AutoLockSettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.auto_lock_settings_activity);
        CheckBox checkBox = (CheckBox) findViewById(R.id.auto_lock_checkbox);
        checkBox.setChecked(sharedPreferences.getBoolean("auto_lock", true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply updates the in-memory preferences immediately and writes to disk later, so
                // a read of "auto_lock" made right after already sees the new value.
                sharedPreferences.edit().putBoolean("auto_lock", checked).apply();
                applyAutoLock();
            }
        });
    }
}
