/*
 * A settings row for the main server base URL. It shows the stored "server_baseurl" value or
 * SettingsFragment.defaultServerUrl and opens dialog 103 to edit it.
 */
package flipboard.activities;

class SettingsFragment$30 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$30(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(103);
        }

        @Override
        final String getSummary() {
            return this.fragment.preferences.getString("server_baseurl", SettingsFragment.defaultServerUrl);
    }

}
