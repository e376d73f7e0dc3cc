/*
 * A settings row that shows the current font size label and opens dialog 105 when tapped.
 */
package flipboard.activities;

class SettingsFragment$10 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$10(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            final int index = this.fragment.getFontSizeIndex();
            // A negative index is shown as an empty summary rather than being used to read
            // fontSizeLabels.
            if (index < 0) return "";
            return this.fragment.fontSizeLabels[index];
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(105);
    }

}
