/*
 * One checkbox mirrors NetworkManager's mobile data mode: it starts checked only when the mode is
 * "ondemand", and each toggle writes "ondemand" or "enabled" back through setMobileData.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import flipboard.app.R;
import flipboard.io.NetworkManager;

/**
 * Whether images load only on demand over mobile data: the network manager's "ondemand" mobile
 * data mode, against "enabled".
 */
public class ImageSettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base setup has already finished the activity, no views are built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.image_settings_activity);
        CheckBox checkBox = (CheckBox) findViewById(R.id.image_settings_ondemand);
        // Any other mode, null included, leaves the box unchecked; putting the constant first
        // avoids calling equals on null.
        checkBox.setChecked("ondemand".equals(NetworkManager.instance.mobileData));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                NetworkManager.instance.setMobileData(checked ? "ondemand" : "enabled");
            }
        });
    }
}
