/*
 * Builds two radio groups from parallel arrays of stored values and shown labels. The button
 * matching the saved preference is checked, and each change writes the picked value back under the
 * group's key.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import flipboard.app.R;

/**
 * Where the cache is kept ("cache_location": external SD card or the device) and how large it
 * may grow ("cache_size"), as the settings list shows them.
 */
public class CacheConfigActivity extends FlipboardActivity {
    /**
     * Stored values, in the same order as the labels built in onCreate.
     */
    static final String[] LOCATIONS = {"external", "internal"};
    /**
     * These strings serve both as the stored values and as their labels.
     */
    static final String[] SIZES = {"32MB", "64MB", "128MB", "256MB", "512MB"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.cache_config_activity);
        String[] locationLabels = {getString(R.string.location_sd_card), getString(R.string.location_device)};
        bind((RadioGroup) findViewById(R.id.cache_location_group), "cache_location", LOCATIONS, locationLabels, "external");
        bind((RadioGroup) findViewById(R.id.cache_size_group), "cache_size", SIZES, SIZES, "128MB");
    }

    /** Fills the group with one button per value; checking one stores its value under the key. */
    private void bind(RadioGroup group, final String key, final String[] values, String[] labels, String defaultValue) {
        String current = sharedPreferences.getString(key, defaultValue);
        // values and labels must be the same length. A stored value that matches none of them
        // leaves every button unchecked.
        for (int i = 0; i < values.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(labels[i]);
            group.addView(button);
            // The saved value is checked before the listener is attached, so showing it writes
            // nothing back.
            button.setChecked(values[i].equals(current));
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked button's child index picks the value; checking the second location
                // button stores "internal".
                sharedPreferences.edit().putString(key, values[radioGroup.indexOfChild(radioGroup.findViewById(checkedId))]).apply();
            }
        });
    }
}
