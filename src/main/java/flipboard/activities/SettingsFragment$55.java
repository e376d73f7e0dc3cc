/*
 * Sets or clears an override for the RSS HTML template URL. A non-empty entry, with spaces
 * removed, is stored, and an empty one removes the override. The neutral button removes it and
 * shows the configured template URL in the field.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$55 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final EditText input;
  
  SettingsFragment$55(SettingsFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }
  
  @Override
  public final void onPositiveClick(DialogFragment dialog) {
    String url = this.input.getText().toString().replace(" ", "");
    // Unlike the other URL dialogs, no default is stored here; the key is left absent instead.
    if (url.length() == 0) {
      this.fragment.preferences.edit().remove("override_rss_html").commit();
    } else {
      this.input.setText(url);
      this.fragment.preferences.edit().putString("override_rss_html", url).commit();
    } 
    this.fragment.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onNeutralButtonClicked(DialogFragment dialog) {
    this.input.setText(this.fragment.flipboardManager.getConfig().FeedTemplateHTMLURLString);
    this.fragment.preferences.edit().remove("override_rss_html").commit();
    this.fragment.adapter.notifyDataSetChanged();
  }
}
