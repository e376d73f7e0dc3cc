package flipboard.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class SettingsFragment$SettingsAdapter$1 implements View.OnClickListener {
  final SettingsFragment$SettingsAdapter adapter;
  
  final SettingsFragment$RowItem row;
  
  final CheckBox checkBox;
  
  SettingsFragment$SettingsAdapter$1(SettingsFragment$SettingsAdapter adapter, SettingsFragment$RowItem row, CheckBox checkBox) {
    this.adapter = adapter;
    this.row = row;
    this.checkBox = checkBox;
  }
  
  @Override
  public void onClick(View view) {
    // In read-only mode the click does nothing: no preference is stored and onClick is not
    // called.
    if (!this.adapter.fragment.flipboardManager.isRestrictedMode()) {
      // The new checked state is committed before onClick runs.
      SharedPreferences.Editor editor = this.adapter.fragment.preferences.edit().putBoolean(this.row.preferenceKey, this.checkBox.isChecked());
      editor.commit();
      this.row.onClick();
    } 
  }
}
