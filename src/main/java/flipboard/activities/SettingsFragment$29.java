/*
 * A settings row for the location override, which dialog 109 edits.
 */
package flipboard.activities;

class SettingsFragment$29 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$29(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(109);
        }

        @Override
        final String getSummary() {
            String position = this.fragment.preferences.getString("location_override", null);
            // The summary only tells whether a value is stored. Null shows "disabled", and any
            // stored string shows the same fixed label whatever it contains.
            return position == null ? "disabled" : "china";
    }

}
