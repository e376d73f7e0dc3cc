package flipboard.activities;

import android.content.Intent;

class SettingsFragment$11 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$11(final SettingsFragment fragment, String text) {
            this.fragment = fragment;
            super(text);
        }

        /**
         * Opens NotificationSettingsActivity, with the intent built from the fragment's D.
         */
        @Override
        final void onClick() {
            this.fragment.a(new Intent(this.fragment.D, NotificationSettingsActivity.class));
    }

}
