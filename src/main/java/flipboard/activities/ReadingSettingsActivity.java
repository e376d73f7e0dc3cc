/*
 * Binds two checkboxes to boolean preferences through one helper, which sets each box from the
 * stored value and writes every change back at once.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import flipboard.app.R;

/**
 * How feeds are read: flipping pages with the volume buttons ("volume_button_flip") and
 * scrolling instead of paging ("enable_scrolling").
 */
public class ReadingSettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.reading_settings_activity);
        bind((CheckBox) findViewById(R.id.reading_volume_flip), "volume_button_flip");
        bind((CheckBox) findViewById(R.id.reading_scrolling), "enable_scrolling");
    }

    /** The checkbox shows and stores the boolean preference (default false). */
    private void bind(CheckBox checkBox, final String key) {
        // Set before the listener is attached, so loading the stored value writes nothing back.
        checkBox.setChecked(sharedPreferences.getBoolean(key, false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply writes to disk in the background, but the in-memory value changes at once,
                // so later reads see it right away.
                sharedPreferences.edit().putBoolean(key, checked).apply();
            }
        });
    }
}
