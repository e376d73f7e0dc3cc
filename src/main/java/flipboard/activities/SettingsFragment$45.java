/*
 * Handles a pick from a locale list dialog: a custom entry opens a text prompt, while any other
 * entry writes or removes the stored locale override. Positions index into the locales array given
 * to the constructor, so that array must list the same entries in the same order as the dialog.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$45 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final String[] locales;
  
  final String currentLocale;
  
  SettingsFragment$45(SettingsFragment fragment, String[] locales, String currentLocale) {
    super();
    this.fragment = fragment;
    this.locales = locales;
    this.currentLocale = currentLocale;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    String selected = this.locales[position];
    dialog.dismiss();
    // The custom path returns early, so the setting only changes later, when the prompt's OK
    // listener runs.
    if ("Custom...".equals(selected)) {
      AlertDialog.Builder builder = new FLAlertDialog$Builder(this.fragment.getActivity());
      builder.setTitle("Enter a locale:");
      EditText editText = new EditText(this.fragment.getActivity());
      editText.setHint("en_US");
      editText.setText(this.currentLocale);
      builder.setView(editText);
      builder.setPositiveButton("OK", new SettingsFragment$45$1(this, editText));
      builder.setNegativeButton("Cancel", null);
      ((FlipboardActivity)this.fragment.getActivity()).showAlertDialog(builder.create());
      return;
    } 
    // The system entry removes the key instead of storing a value.
    if ("System Provided".equals(selected)) {
      this.fragment.preferences.edit().remove("locale_override").commit();
    } else {
      this.fragment.preferences.edit().putString("locale_override", selected).commit();
    } 
    this.fragment.adapter.notifyDataSetChanged();
    this.fragment.settingsChanged = true;
  }
}
