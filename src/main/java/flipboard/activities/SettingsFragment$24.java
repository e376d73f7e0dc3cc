/*
 * A settings row for the magazine proxy server URL. It shows the stored "flipmag_proxy_server"
 * value or a built-in default and opens dialog 104 to edit it.
 */
package flipboard.activities;

class SettingsFragment$24 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$24(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(104);
        }

        @Override
        final String getSummary() {
            return this.fragment.preferences.getString("flipmag_proxy_server", "http://cdn.example/magazine-beta/magazine");
    }

}
