/*
 * Binds the pager and the sliding tab strip from MainActivity's layout to its fields by resource
 * id, and nulls both fields in reset. findRequiredView receives a field description that it uses
 * in its error when an id is not found.
 */
package flipboard.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.tabs.SlidingTabLayout;

public class MainActivity$$ViewInjector {
    public static void inject(Finder finder, final flipboard.activities.MainActivity target, Object source) {
        View view;
        view = finder.findRequiredView( source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager) view;
        view = finder.findRequiredView( source, R.id.sliding_tabs, "field 'slidingTabLayout'");
        target.slidingTabLayout = (SlidingTabLayout) view;
    }

    public static void reset(flipboard.activities.MainActivity target) {
        target.pager = null;
        target.slidingTabLayout = null;
    }
}
