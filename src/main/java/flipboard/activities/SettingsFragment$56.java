/*
 * Sets the mobile data mode from a three-item list: positions 0, 1 and 2 select enabled, ondemand
 * and disabled. Any other position changes nothing but still refreshes and dismisses.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;

class SettingsFragment$56 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  SettingsFragment$56(SettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    switch (position) {
      case 0:
        NetworkManager.instance.setMobileData("enabled");
        break;
      case 1:
        NetworkManager.instance.setMobileData("ondemand");
        break;
      case 2:
        NetworkManager.instance.setMobileData("disabled");
        break;
      default:
        break;
    } 
    // This refreshes the adapter through invalidation, not through notifyDataSetChanged as the
    // other dialogs do.
    this.fragment.adapter.notifyDataSetInvalidated();
    dialog.dismiss();
  }
}
