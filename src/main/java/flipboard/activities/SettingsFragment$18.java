/*
 * A settings row that opens the request log screen.
 */
package flipboard.activities;

import android.content.Intent;

class SettingsFragment$18 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$18(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            // The intent comes from GenericFragmentActivity.createIntent with the title "Request
            // Log" and the argument 3, and it is started without asking for a result.
            Intent intent = GenericFragmentActivity.createIntent(this.fragment.getActivity(), "Request Log",3);
            this.fragment.startActivity(intent);
    }

}
