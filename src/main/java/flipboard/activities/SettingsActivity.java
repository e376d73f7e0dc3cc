/*
 * Hosts SettingsFragment in a bare container, adding it once under the tag "settings".
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;

/**
 * The settings list (SettingsFragment) on its own screen.
 */
public class SettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack two settings lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, SettingsFragment.newInstance(), "settings").commit();
        }
    }
}
