/*
 * A settings row that names the application mode stored in "application_mode" and opens dialog 102
 * to change it.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;

class SettingsFragment$41 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$41(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            this.fragment.showDialog(102);
        }

        @Override
        final String getSummary() {
            String v = "Unknown";
            // 0 is subscriber and 1 is editor. 2, which is also used when nothing is stored,
            // follows FlipboardApplication.instance.editorModeByDefault. Any other number shows
            // "Unknown".
            switch (this.fragment.preferences.getInt("application_mode", 2)) {
                case 0:
                    v = this.fragment.getString(R.string.mode_subscriber);
                    break;
                case 1:
                    v = this.fragment.getString(R.string.mode_editor);
                    break;
                case 2:
                    // Example: with nothing stored and editorModeByDefault true, the row reads as
                    // editor mode. SettingsFragment$44 stores the list position here, so the mode
                    // dialog's items must keep this order.
                    if (FlipboardApplication.instance.editorModeByDefault) {
                        v = this.fragment.getString(R.string.mode_editor);
                    }
                    else {
                        v = this.fragment.getString(R.string.mode_subscriber);
                    }
                    break;
            }
            return v;
        }

}
