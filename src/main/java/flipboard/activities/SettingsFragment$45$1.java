/*
 * The button handler for the locale override dialog, which saves the typed locale.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

class SettingsFragment$45$1 implements DialogInterface.OnClickListener {
    final EditText editText;
    final SettingsFragment$45 outer;

    SettingsFragment$45$1(final SettingsFragment$45 outer, final EditText editText) {
            this.outer = outer;
            this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int n) {
            // Every space is removed, so " en_US " becomes "en_US", and input made only of spaces
            // becomes empty.
            String s = this.editText.getText().toString().replace(" ", "");
            if (s.length() == 0) {
                // Empty input removes the key, so the locale row falls back to "System Provided".
                this.outer.fragment.preferences.edit().remove("locale_override").commit();
            }
            else {
                this.outer.fragment.preferences.edit().putString("locale_override", s).commit();
            }
            // Writes the cleaned text back so the field shows exactly what was saved.
            this.editText.setText(s);
            ((FlipboardActivity)this.outer.fragment.getActivity()).dismissDialog(dialogInterface);
            this.outer.fragment.adapter.notifyDataSetChanged();
            // Flags the fragment that a setting changed, after the preference is committed and the
            // list is refreshed.
            this.outer.fragment.settingsChanged = true;
    }

}
