/*
 * Stores the picked list position itself as the text override mode, e.g. the third item saves 2,
 * then refreshes the list and dismisses.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$58 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  SettingsFragment$58(SettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    this.fragment.preferences.edit().putInt("text_override_mode", position).commit();
    this.fragment.adapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
