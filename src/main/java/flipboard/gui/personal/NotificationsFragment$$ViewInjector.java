/*
 * Binds the fragment's notification list, empty-state text and pull-to-refresh layout from an
 * inflated view onto its fields. The fragment cannot use these fields until inject has run, and
 * reset clears them again.
 */
package flipboard.gui.personal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;

public class NotificationsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.personal.NotificationsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.notification_empty_state, "field 'emptyStateText'");
    target.emptyStateText = (FLTextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout_notifications, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * After this the fragment holds no references to the bound views, so they stay null until inject
   * runs again.
   */
  public static void reset(flipboard.gui.personal.NotificationsFragment target) {
    target.listView = null;
    target.emptyStateText = null;
    target.swipeRefreshLayout = null;
  }
}
