/*
 * A settings row that shows the volume-key flip delay and opens dialog 100 to change it.
 */
package flipboard.activities;

class SettingsFragment$26 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$26(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            int index = this.fragment.getVolumeFlipDelayIndex();
            // A negative index is shown as "Custom" rather than being used to read
            // volumeFlipDelayLabels.
            if (index < 0) {
                return "Custom";
            }
            return this.fragment.volumeFlipDelayLabels[index];
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(100);
    }

}
