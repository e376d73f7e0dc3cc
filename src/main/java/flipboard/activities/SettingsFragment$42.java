/*
 * A dialog listener that saves the chosen volume flip delay and refreshes the settings list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$42 extends FLDialogAdapter {
    final SettingsFragment fragment;

SettingsFragment$42(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onListItemSelected(final DialogFragment dialogFragment, final int n) {
        // Stores the delay at position n of volumeFlipDelayValues, not n itself. The commit is
        // synchronous, so it finishes before the list redraws.
        this.fragment.preferences.edit().putInt("volume_flip_delay", this.fragment.volumeFlipDelayValues[n]).commit();
        this.fragment.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
