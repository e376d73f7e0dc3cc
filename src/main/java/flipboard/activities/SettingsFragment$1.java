/*
 * A settings row that opens the account-update screen when tapped.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;

class SettingsFragment$1 extends SettingsFragment$RowItem {
    final Context context;
    final SettingsFragment fragment;

    SettingsFragment$1(final SettingsFragment fragment, String text, final Context context) {
            super(text);
            this.fragment = fragment;
            this.context = context;
        }

        @Override
        public final void onClick() {
            // The activity is started for a result with request code 7747, so the fragment's
            // onActivityResult receives the outcome under that code.
            this.fragment.startActivityForResult(new Intent(this.context, UpdateAccountActivity.class), 7747);
    }

}
