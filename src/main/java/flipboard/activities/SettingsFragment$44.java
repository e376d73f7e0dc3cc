/*
 * A dialog listener that stores the chosen application mode and redraws the settings list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$44 extends FLDialogAdapter {
    final SettingsFragment fragment;

    SettingsFragment$44(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onListItemSelected(final DialogFragment dialogFragment, final int n) {
        // Position n becomes the "application_mode" value that SettingsFragment$41 reads, so 2
        // means following the editor-by-default setting.
        this.fragment.preferences.edit().putInt("application_mode", n).commit();
        this.fragment.adapter.notifyDataSetChanged();
        dialogFragment.dismiss();
    }
}
