/*
 * A settings row for the ad manager script location. It shows the stored URL or a built-in default
 * and opens dialog 111 to change it.
 */
package flipboard.activities;

class SettingsFragment$22 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$22(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(111);
        }

        @Override
        final String getSummary() {
            return this.fragment.preferences.getString("admanager_location", "http://cdn.example/magazine-beta/magazine/adManager.js");
    }

}
