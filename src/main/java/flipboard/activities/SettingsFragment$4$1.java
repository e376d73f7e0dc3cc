/*
 * The dialog listener for the sign-out confirmation that SettingsFragment$4 builds.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;

class SettingsFragment$4$1 extends FLDialogAdapter {
    final SettingsFragment$4 rowItem;

    SettingsFragment$4$1(final SettingsFragment$4 rowItem) {
        super();
        this.rowItem = rowItem;
    }

        @Override
        public final void onPositiveClick(DialogFragment dialogFragment) {
            // Dismisses the dialog first, then signs out through FlipboardManager.instance. It
            // uses the activity the row captured, not the fragment's current activity.
            dialogFragment.dismiss();
            FlipboardManager.instance.signOut(this.rowItem.activity);
    }

}
