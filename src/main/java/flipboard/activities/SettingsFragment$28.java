/*
 * A settings row for the locale override, which dialog 108 edits.
 */
package flipboard.activities;

class SettingsFragment$28 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$28(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(108);
        }

        @Override
        final String getSummary() {
            String value = this.fragment.preferences.getString("locale_override", null);
            // When no value is stored, "System Provided" is shown. This includes the case after
            // SettingsFragment$45$1 removes the key on empty input.
            if (value == null) {
                value = "System Provided";
            }
            return value;
    }

}
