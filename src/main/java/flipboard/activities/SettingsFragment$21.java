/*
 * A settings row for the internal ad server base URL. It shows the stored value or a built-in
 * default and opens dialog 116 to edit it.
 */
package flipboard.activities;

class SettingsFragment$21 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$21(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(116);
        }

        @Override
        final String getSummary() {
            return this.fragment.preferences.getString("adserver_internal_baseurl", "http://ads-internal.example:35468");
    }

}
