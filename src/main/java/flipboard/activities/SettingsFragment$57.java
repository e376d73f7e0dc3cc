/*
 * Applies a font size chosen from a list: the position indexes fontSizeValues, and the value is
 * saved and applied app-wide. The settings list is then rebuilt, and the fragment's adapter field
 * is replaced, so later refreshes go to the new adapter.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$57 extends FLDialogAdapter {
  final SettingsFragment fragment;
  
  final AdapterView.OnItemClickListener itemListener;
  
  SettingsFragment$57(SettingsFragment fragment, AdapterView.OnItemClickListener itemListener) {
    super();
    this.fragment = fragment;
    this.itemListener = itemListener;
  }
  
  @Override
  public final void onListItemSelected(DialogFragment dialog, int position) {
    this.fragment.preferences.edit().putInt("font_size", this.fragment.fontSizeValues[position]).commit();
    FlipboardApplication.instance.applyFontSize();
    // Rebuild the list so its rows pick up the new font size.
    this.fragment.adapter = new SettingsFragment$SettingsAdapter(this.fragment, (byte) 0);
    ListView listView = (ListView)this.fragment.getActivity().findViewById(R.id.settings_list);
    // The item click listener passed to the constructor is set again with the new adapter so row
    // taps keep working.
    listView.setAdapter(this.fragment.adapter);
    listView.setOnItemClickListener(this.itemListener);
  }
}
