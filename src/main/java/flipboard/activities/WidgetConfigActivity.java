/*
 * Lets the user choose how often the home screen widget refreshes. It builds one radio button per
 * entry of INTERVALS, checks the one matching the stored interval, and on a change writes the
 * chosen value to the shared preferences and updates the widgets.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import flipboard.app.R;
import flipboard.widget.FlipboardWidgetManager;

/**
 * How often the home screen widget updates: sometimes (every 3 hours), rarely (once a day) or
 * never. The interval, in ms, is stored as "widget_update_interval" and the widgets are updated.
 */
public class WidgetConfigActivity extends FlipboardActivity {
    /**
     * Kept in the same order as the labels built in onCreate, so a button's index in the group
     * picks its interval. 0 stands for never.
     */
    static final long[] INTERVALS = {3 * 60 * 60 * 1000L, 24 * 60 * 60 * 1000L, 0L};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished the activity, and then no views are built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.widget_config_activity);
        int[] labels = {R.string.sometimes, R.string.rarely, R.string.never};
        long current = FlipboardWidgetManager.getInstance().getUpdateInterval();
        RadioGroup group = (RadioGroup) findViewById(R.id.widget_interval_group);
        for (int i = 0; i < INTERVALS.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(labels[i]);
            group.addView(button);
            // Only a button whose interval equals the stored one is checked. A stored value
            // matching none of the three leaves all unchecked.
            button.setChecked(INTERVALS[i] == current);
        }
        // The listener is attached after the initial checks, so showing the current choice writes
        // nothing.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked button's position in the group indexes INTERVALS. For example, the
                // second button stores 24 × 60 × 60 × 1000 = 86,400,000 ms.
                sharedPreferences.edit().putLong("widget_update_interval", INTERVALS[radioGroup.indexOfChild(radioGroup.findViewById(checkedId))]).apply();
                FlipboardWidgetManager.getInstance().updateWidgets(false);
            }
        });
    }
}
