package flipboard.activities;

import android.app.Activity;

import flipboard.util.HelpshiftHelper;

class SettingsFragment$3 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$3(final SettingsFragment fragment, String text) {
            this.fragment = fragment;
            super(text);
        }

        /**
         * Opens Helpshift help with a null second argument. D is cast to Activity.
         */
        @Override
        public final void onClick() {
            HelpshiftHelper.showHelp((Activity)this.fragment.D, (String)null);
    }

}
