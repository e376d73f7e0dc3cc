/*
 * Stores the location of the ad manager script from a text field, removing spaces and substituting
 * a built-in default when empty; the neutral button writes that default directly. Both paths
 * refresh the settings list afterwards.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$54 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$54(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    // All spaces are removed, including those inside the text, so "a b" is stored as "ab".
    String url = this.input.getText().toString().replace(" ", "");
    if (url.length() == 0)
      url = "http://cdn.example/mag-beta/mag/adManager.js"; 
    this.input.setText(url);
    this.fragment.preferences.edit().putString("admanager_location", url).commit();
    this.fragment.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.input.setText("http://cdn.example/mag-beta/mag/adManager.js");
    this.fragment.preferences.edit().putString("admanager_location", "http://cdn.example/mag-beta/mag/adManager.js").commit();
    this.fragment.adapter.notifyDataSetChanged();
  }
}
