/*
 * A settings row that names the selected analytics tracker and opens dialog 107.
 */
package flipboard.activities;

class SettingsFragment$34 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$34(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(107);
        }

        @Override
        final String getSummary() {
            int index = this.fragment.preferences.getInt("analytics_tracker", 0);
            // The stored "analytics_tracker" int, 0 when unset, is used directly as an index, so
            // it must stay within the bounds of analyticsTrackerLabels.
            return this.fragment.analyticsTrackerLabels[index];
    }

}
