/*
 * A dialog listener that saves the chosen flip orientation and redraws the settings list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$43 extends FLDialogAdapter {
    final SettingsFragment fragment;

SettingsFragment$43(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onListItemSelected(final DialogFragment dialogFragment, final int n) {
        // The list position n is stored as the orientation value, which SettingsFragment$27 reads
        // as 0, 1 or 2. The commit finishes before the refresh.
        this.fragment.preferences.edit().putInt("flip_orientation", n).commit();
        this.fragment.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
