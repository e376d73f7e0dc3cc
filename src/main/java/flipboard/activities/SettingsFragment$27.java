/*
 * A settings row that names the flip orientation stored in "flip_orientation" and opens dialog 101
 * to change it.
 */
package flipboard.activities;

import flipboard.app.R;

class SettingsFragment$27 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$27(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            String value = "Unknown";
            // 0 is horizontal, 1 is vertical, and 2, which is also used when nothing is stored, is
            // automatic. Any other number leaves "Unknown". SettingsFragment$43 stores the picked
            // list position here, so the dialog's items must follow the same order.
            switch (this.fragment.preferences.getInt("flip_orientation", 2)) {
                case 0:
                    value = this.fragment.getString(R.string.flip_orientation_horizontal);
                    break;
                case 1:
                    value = this.fragment.getString(R.string.flip_orientation_vertical);
                    break;
                case 2:
                    value = this.fragment.getString(R.string.flip_orientation_auto);
            }
            return value;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(101);
    }

}
