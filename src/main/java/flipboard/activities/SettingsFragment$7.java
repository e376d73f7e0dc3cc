/*
 * A settings row that opens a generic fragment screen titled with the social networks string,
 * passing 2 as the last argument to GenericFragmentActivity.createIntent.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;

class SettingsFragment$7 extends SettingsFragment$RowItem {
  final SettingsFragment fragment;
  
  SettingsFragment$7(SettingsFragment fragment, String title) {
    super(title);
    this.fragment = fragment;
  }
  
  @Override
  final void onClick() {
    String title = this.fragment.getString(R.string.social_networks_title);
    Intent intent = GenericFragmentActivity.createIntent(this.fragment.getActivity(), title, 2);
    this.fragment.startActivity(intent);
  }
}
