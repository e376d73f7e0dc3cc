/*
 * Extends the support library's fragment pager adapter so each page can also report an icon
 * resource, which SlidingTabLayout.setup reads to draw one icon tab per page.
 */
package flipboard.gui.tabs;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A fragment pager adapter whose pages also have an icon, for tabs drawn as icons.
 */
public abstract class FragmentPagerAdapterWithIcon extends FragmentPagerAdapter {
    public FragmentPagerAdapterWithIcon(FragmentManager fm) {
        super(fm);
    }

    /** The drawable resource id of the page's icon, or -1 for none. */
    public abstract int getPageIconResId(int position);
}
