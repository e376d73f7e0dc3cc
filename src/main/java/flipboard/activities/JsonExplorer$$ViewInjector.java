/*
 * Binds the five view fields of a JsonExplorer to views found by resource id through a ButterKnife
 * finder, and clears them again. The layout has to be set before inject runs, because every lookup
 * is required.
 */
package flipboard.activities;

import butterknife.ButterKnife;

import flipboard.app.R;

public class JsonExplorer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.activities.JsonExplorer target, Object source) {
    target.listView = (android.widget.ListView) finder.findRequiredView(source, R.id.json_list, "field 'listView'");
    target.header = (flipboard.gui.FLLabelTextView) finder.findRequiredView(source, R.id.json_header, "field 'header'");
    target.json = (android.widget.TextView) finder.findRequiredView(source, R.id.json_text, "field 'json'");
    target.loadingIndicator = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.json_loading, "field 'loadingIndicator'");
    target.actionBar = (flipboard.gui.actionbar.FLActionBar) finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
  }

  /**
   * Sets to null each field that inject filled, so the activity stops holding references to those
   * views.
   */
  public static void reset(flipboard.activities.JsonExplorer target) {
    target.listView = null;
    target.header = null;
    target.json = null;
    target.loadingIndicator = null;
    target.actionBar = null;
  }
}
