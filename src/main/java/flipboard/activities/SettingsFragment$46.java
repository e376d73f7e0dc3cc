/*
 * Switches a location override on or off from a two-choice list: position 0 clears it, and any
 * other position sets a fixed address string.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;

class SettingsFragment$46 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  SettingsFragment$46(SettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    if (position == 0) {
      this.fragment.preferences.edit().remove("location_override").commit();
      // The preference and the network manager's live field are updated together so they stay in
      // step.
      NetworkManager.instance.locationOverride = null;
    } else {
      this.fragment.preferences.edit().putString("location_override", "58.14.0.0").commit();
      NetworkManager.instance.locationOverride = "58.14.0.0";
    } 
    this.fragment.adapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
