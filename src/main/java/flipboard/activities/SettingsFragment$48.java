/*
 * Adds a typed server URL to the stored set, with spaces removed, then returns to dialog 103;
 * cancelling also returns there without saving.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.HashSet;

class SettingsFragment$48 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$48(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    HashSet<String> urls = (HashSet)this.fragment.preferences.getStringSet("server_base_urls", new HashSet<String>());
    urls.add(this.input.getText().toString().replace(" ", ""));
    // The key is removed before the set is put back, and the size is rewritten to match, e.g. a
    // set of two plus a new URL stores 3, while a duplicate leaves it at 2.
    this.fragment.preferences.edit().remove("server_base_urls").putStringSet("server_base_urls", urls).putInt("server_base_urls_size", urls.size()).commit();
    this.fragment.showDialog(103);
  }
  
  @Override
  public final void onCancel(DialogFragment dialog) {
    this.fragment.showDialog(103);
  }
}
