package flipboard.activities;

import android.content.Intent;

class SettingsFragment$7 extends SettingsFragment$RowItem {
  final SettingsFragment fragment;
  
  SettingsFragment$7(SettingsFragment fragment, String title) {
    super(title);
    this.fragment = fragment;
  }
  
  @Override
  final void onClick() {
    // Opens GenericFragmentActivity with mode 2. The title comes from a string resource.
    String str = this.fragment.getString(2131623984);
    Intent intent = GenericFragmentActivity.createIntent(this.fragment.getActivity(), str, 2);
    this.fragment.startActivity(intent);
  }
}
