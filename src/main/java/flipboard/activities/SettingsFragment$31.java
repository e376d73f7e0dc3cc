/*
 * A settings row for the ad server base URL, which dialog 115 edits.
 */
package flipboard.activities;

class SettingsFragment$31 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$31(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(115);
        }

        @Override
        final String getSummary() {
            // The default comes from SettingsFragment.defaultAdServerUrl(). Java evaluates that
            // call on every summary request, even when a value is stored.
            return this.fragment.preferences.getString("adserver_baseurl", SettingsFragment.defaultAdServerUrl());
    }

}
