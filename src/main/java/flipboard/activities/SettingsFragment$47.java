/*
 * Manages the server base URL list dialog. Picking an item stores that URL as the active one and
 * saves the full set with its size. The positive button opens dialog 117. The neutral button
 * resets to the default URL with an empty set, then reopens dialog 103. Each change flags that a
 * relaunch is needed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$47 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final String[] serverUrls;
  
  final HashSet serverUrlSet;
  
  SettingsFragment$47(SettingsFragment fragment, String[] serverUrls, HashSet serverUrlSet) {
    super();
    this.fragment = fragment;
    this.serverUrls = serverUrls;
    this.serverUrlSet = serverUrlSet;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    // The size is stored beside the set, so both must be written in the same edit to stay
    // consistent.
    this.fragment.preferences.edit().putString("server_baseurl", this.serverUrls[position]).putStringSet("server_base_urls", this.serverUrlSet).putInt("server_base_urls_size", this.serverUrlSet.size()).commit();
    this.fragment.needsRelaunch = true;
    this.fragment.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    dialog.dismiss();
    this.fragment.showDialog(117);
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.fragment.preferences.edit().putString("server_baseurl", SettingsFragment.defaultServerUrl).putStringSet("server_base_urls", new HashSet<String>()).putInt("server_base_urls_size", 0).commit();
    this.fragment.needsRelaunch = true;
    this.fragment.adapter.notifyDataSetChanged();
    dialog.dismiss();
    this.fragment.showDialog(103);
  }
}
