/*
 * A settings row for the usage redirect monitor base URL. It shows the stored value or a built-in
 * default and opens dialog 114 to edit it.
 */
package flipboard.activities;

class SettingsFragment$35 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$35(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(114);
        }

        @Override
        final String getSummary() {
            return this.fragment.preferences.getString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080");
    }

}
