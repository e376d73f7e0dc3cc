/*
 * Saves the internal ad server URL from a text field, stripping spaces and falling back to a
 * built-in default when empty. After saving, OK also submits a request to delete all ad state for
 * the current user, and SettingsFragment$52$1 shows its result as a toast. The neutral button only
 * restores the default and does not send that request.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.Flap$AdDeleteAllRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

class SettingsFragment$52 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$52(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    String url = this.input.getText().toString().replace(" ", "");
    if (url.length() == 0)
      url = "http://adserver-internal.example:35468"; 
    this.input.setText(url);
    this.fragment.preferences.edit().putString("adserver_internal_baseurl", url).commit();
    this.fragment.adapter.notifyDataSetChanged();
    FlipboardManager flipboardManager = this.fragment.flipboardManager;
    User user = this.fragment.flipboardManager.user;
    // The request is created and submitted only after the new URL is committed.
    Flap$AdDeleteAllRequest adDeleteAllRequest = new Flap$AdDeleteAllRequest(flipboardManager, user);
    SettingsFragment$52$1 observer = new SettingsFragment$52$1(this);
    adDeleteAllRequest.submit(observer);
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.input.setText("http://adserver-internal.example:35468");
    this.fragment.preferences.edit().putString("adserver_internal_baseurl", "http://adserver-internal.example:35468").commit();
    this.fragment.adapter.notifyDataSetChanged();
  }
}
