/*
 * A settings row that opens the notification settings screen in a new activity.
 */
package flipboard.activities;

import android.content.Intent;

class SettingsFragment$11 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$11(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final void onClick() {
            // The fragment's host activity serves as the intent's context.
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), NotificationSettingsActivity.class));
    }

}
