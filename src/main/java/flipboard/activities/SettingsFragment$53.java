/*
 * Stores a proxy server URL from a text field, removing spaces and substituting a built-in default
 * when the field is empty; the neutral button writes that default directly. Neither path flags a
 * relaunch, unlike the server URL dialogs.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$53 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$53(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    String url = this.input.getText().toString().replace(" ", "");
    if (url.length() == 0)
      url = "http://cdn.example/mag-beta/mag"; 
    // For example, an entry of only spaces becomes empty, so the default is both stored and shown.
    this.input.setText(url);
    this.fragment.preferences.edit().putString("flipmag_proxy_server", url).commit();
    this.fragment.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.input.setText("http://cdn.example/mag-beta/mag");
    this.fragment.preferences.edit().putString("flipmag_proxy_server", "http://cdn.example/mag-beta/mag").commit();
    this.fragment.adapter.notifyDataSetChanged();
  }
}
