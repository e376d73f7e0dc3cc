/*
 * A settings row that starts a sync of all the user's sections when tapped.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.SyncJob;

class SettingsFragment$16 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$16(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        public final void onClick() {
            // The host activity must be a FlipboardActivity, or the cast throws
            // ClassCastException. The job starts at once, with no confirmation.
            final SyncJob job = new SyncJob((FlipboardActivity)this.fragment.getActivity(), FlipboardManager.instance.user.sections);
            job.start();
    }

}
