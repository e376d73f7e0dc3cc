/*
 * A settings row that opens the content guide switcher for a result with request code 12345. Its
 * summary is the chosen edition's display name, or the automatic string when no edition is set.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;

class SettingsFragment$9 extends SettingsFragment$RowItem {
  final SettingsFragment fragment;
  
  SettingsFragment$9(SettingsFragment fragment, String title) {
    super(title);
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick() {
    Intent intent = new Intent(this.fragment.getActivity(), SwitchContentGuideActivity.class);
    this.fragment.startActivityForResult(intent, 12345);
  }
  
  @Override
  final String getSummary() {
    if (this.fragment.flipboardManager.contentGuideEdition != null)
      return this.fragment.flipboardManager.contentGuideEdition.displayName; 
    return this.fragment.getResources().getString(R.string.content_guide_automatic);
  }
}
