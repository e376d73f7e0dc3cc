/*
 * Saves the usage monitor base URL typed into a text field; spaces are stripped and an empty entry
 * falls back to the built-in default. The neutral button restores that default, and both paths
 * write it back into the field and flag a relaunch.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$49 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$49(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    String url = this.input.getText().toString().replace(" ", "");
    if (url.length() == 0)
      url = "http://usage-monitor.example:8080"; 
    // Writing the result back shows the user the value actually stored, such as the default after
    // an empty entry.
    this.input.setText(url);
    this.fragment.preferences.edit().putString("usage_redirect_monitor_baseurl", url).commit();
    this.fragment.needsRelaunch = true;
    this.fragment.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.input.setText("http://usage-monitor.example:8080");
    this.fragment.preferences.edit().putString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080").commit();
    this.fragment.needsRelaunch = true;
    this.fragment.adapter.notifyDataSetChanged();
  }
}
