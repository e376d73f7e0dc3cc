/*
 * A settings row that opens the account creation screen when tapped; its constructor passes a
 * title and subtitle to the row base class.
 */
package flipboard.activities;

import android.content.Intent;

class SettingsFragment$5 extends SettingsFragment$RowItem {
  final SettingsFragment fragment;
  
  SettingsFragment$5(SettingsFragment fragment, String title, String subtitle) {
    super(title, subtitle);
    this.fragment = fragment;
  }
  
  @Override
  final void onClick() {
    Intent intent = new Intent(this.fragment.getActivity(), CreateAccountActivity.class);
    this.fragment.startActivity(intent);
  }
}
