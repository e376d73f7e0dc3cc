/*
 * A settings row that opens the in-app help screen when tapped.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.util.HelpshiftHelper;

class SettingsFragment$3 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$3(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            // The host activity is cast to Activity and passed with a null string as the second
            // argument.
            HelpshiftHelper.showHelp((Activity)this.fragment.getActivity(), (String)null);
    }

}
