/*
 * A settings row that opens the read-later screen and builds its summary from the user's connected
 * accounts.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

class SettingsFragment$8 extends SettingsFragment$RowItem {
  final SettingsFragment fragment;
  
  SettingsFragment$8(SettingsFragment fragment, String title) {
    super(title);
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick() {
    Intent intent = new Intent(this.fragment.getActivity(), ReadLaterActivity.class);
    this.fragment.startActivity(intent);
  }
  
  @Override
  final String getSummary() {
    User user = this.fragment.flipboardManager.user;
    StringBuilder stringBuilder = new StringBuilder();
    // Every configured service that has an account for the user is joined with commas, e.g. two
    // matches give "A, B". A separator is added only when text already exists, so none appears at
    // the start.
    for (ConfigService configService : FlipboardManager.instance.getConfigServices()) {
      if (user.getAccount(configService.id) != null) {
        if (stringBuilder.length() > 0)
          stringBuilder.append(", "); 
        stringBuilder.append(configService.getName());
      } 
    } 
    // With no match the text is empty, so the no-accounts string is returned instead.
    if (stringBuilder.length() == 0)
      stringBuilder.append(this.fragment.getResources().getString(R.string.no_accounts_connected)); 
    return stringBuilder.toString();
  }
}
