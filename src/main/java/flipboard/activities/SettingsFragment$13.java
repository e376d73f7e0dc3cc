/*
 * A settings row that shows where the cache lives and how big it is, and opens the cache
 * configuration screen.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;

class SettingsFragment$13 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$13(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            String value = this.fragment.preferences.getString("cache_location", "external");
            // Only the exact value "external" maps to the SD card label, and that is also the
            // default when nothing is stored. Any other stored value shows the device label.
            value = value.equals("external") ? this.fragment.getResources().getString(R.string.location_sd_card) : this.fragment.getResources().getString(R.string.location_device);
            // With nothing stored, the summary is the SD card label followed by ", 128MB".
            return value + ", " + this.fragment.preferences.getString("cache_size", "128MB");
        }

        @Override
        public final void onClick() {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), CacheConfigActivity.class));
    }

}
