/*
 * A settings row, built from a title only, that opens the login screen when tapped.
 */
package flipboard.activities;

import android.content.Intent;

class SettingsFragment$6 extends SettingsFragment$RowItem {
  final SettingsFragment fragment;
  
  SettingsFragment$6(SettingsFragment fragment, String title) {
    super(title);
    this.fragment = fragment;
  }
  
  @Override
  final void onClick() {
    Intent intent = new Intent(this.fragment.getActivity(), LoginActivity.class);
    this.fragment.startActivity(intent);
  }
}
