/*
 * Binds the fragment's view pager from an inflated layout: inject looks up the required view_pager
 * id in source and casts it onto target, and reset clears that field again.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class SectionFragmentScrolling$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.section.SectionFragmentScrolling target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (flipboard.gui.PullToRefreshVerticalViewPager) view;
  }

  public static void reset(flipboard.gui.section.SectionFragmentScrolling target) {
    target.viewPager = null;
  }
}
