/*
 * Adds a typed ad server URL, with spaces removed, to the stored set, then returns to dialog 115;
 * cancelling returns there too without saving.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$51 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$51(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    HashSet<String> urls = (HashSet)this.fragment.preferences.getStringSet("ad_server_base_urls", new HashSet<String>());
    urls.add(this.input.getText().toString().replace(" ", ""));
    // The count is rewritten from the set after the add, so a URL already present leaves it
    // unchanged.
    this.fragment.preferences.edit().remove("ad_server_base_urls").putStringSet("ad_server_base_urls", urls).putInt("ad_server_base_urls_size", urls.size()).commit();
    this.fragment.showDialog(115);
  }
  
  @Override
  public final void onCancel(DialogFragment dialog) {
    this.fragment.showDialog(115);
  }
}
