/*
 * Manages the ad server base URL list dialog, mirroring the main server list with its own keys.
 * Picking an item makes that URL active and saves the full set with its size. The positive button
 * opens dialog 119, and the neutral button resets to SettingsFragment.defaultAdServerUrl() with an
 * empty set before reopening dialog 115. Each change flags a relaunch.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$50 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final String[] adServerUrls;
  
  final HashSet adServerUrlSet;
  
  SettingsFragment$50(SettingsFragment fragment, String[] adServerUrls, HashSet adServerUrlSet) {
    super();
    this.fragment = fragment;
    this.adServerUrls = adServerUrls;
    this.adServerUrlSet = adServerUrlSet;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    // Unlike the neutral path, picking an item leaves the dialog open.
    this.fragment.preferences.edit().putString("adserver_baseurl", this.adServerUrls[position]).putStringSet("ad_server_base_urls", this.adServerUrlSet).putInt("ad_server_base_urls_size", this.adServerUrlSet.size()).commit();
    this.fragment.needsRelaunch = true;
    this.fragment.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    dialog.dismiss();
    this.fragment.showDialog(119);
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.fragment.preferences.edit().putString("adserver_baseurl", SettingsFragment.defaultAdServerUrl()).putStringSet("ad_server_base_urls", new HashSet<String>()).putInt("ad_server_base_urls_size", 0).commit();
    this.fragment.needsRelaunch = true;
    this.fragment.adapter.notifyDataSetChanged();
    dialog.dismiss();
    this.fragment.showDialog(115);
  }
}
