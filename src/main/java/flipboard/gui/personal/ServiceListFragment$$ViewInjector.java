/*
 * Binds the three views that ServiceListFragment reads from its layout, and clears them again.
 * inject finds each one by id through the finder, which fails if a view is missing, and gives the
 * sign-out button a click listener that holds the fragment. reset nulls the same three fields.
 */
package flipboard.gui.personal;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.gui.actionbar.FLActionBar;

public class ServiceListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.personal.ServiceListFragment target, Object source) {
    target.actionBar = (FLActionBar) finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.serviceList = (EditableListView) finder.findRequiredView(source, R.id.service_list, "field 'serviceList'");
    View view;
    view = finder.findRequiredView(source, R.id.sign_out, "field 'signOutButton' and method 'onSignOutClicked'");
    target.signOutButton = (Button) view;
    view.setOnClickListener(new ServiceListFragment$$ViewInjector$1(target));
  }

  public static void reset(flipboard.gui.personal.ServiceListFragment target) {
    target.actionBar = null;
    target.serviceList = null;
    target.signOutButton = null;
  }
}
