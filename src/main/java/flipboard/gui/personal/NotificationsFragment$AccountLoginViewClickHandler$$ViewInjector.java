/*
 * Wires the two buttons of the account-missing layout to the handler's fragment. One button starts
 * the account-creation screen and the other starts the login screen, each launched from the
 * fragment's current activity.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.LoginActivity;
import flipboard.app.R;

public class NotificationsFragment$AccountLoginViewClickHandler$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.personal.NotificationsFragment.AccountLoginViewClickHandler target, Object source) {
    View view;
    // The string argument only labels the binding in the error raised when the layout lacks this
    // view.
    view = finder.findRequiredView(source, R.id.account_missing_create, "method 'onClickCreateAccount'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.fragment.startActivity(new Intent(target.fragment.getActivity(), CreateAccountActivity.class));
        }
      });
    view = finder.findRequiredView(source, R.id.account_missing_login, "method 'onClickLogin'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.fragment.startActivity(new Intent(target.fragment.getActivity(), LoginActivity.class));
        }
      });
  }

  /**
   * There is nothing to clear: inject assigns no fields on the handler and only sets listeners on
   * the views themselves.
   */
  public static void reset(flipboard.gui.personal.NotificationsFragment.AccountLoginViewClickHandler target) {
  }
}
