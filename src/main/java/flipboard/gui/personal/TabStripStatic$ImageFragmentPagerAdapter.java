/*
 * Pager adapter for TabStripStatic that adds an icon per page. A page that reports 0 gets a text
 * tab.
 */
package flipboard.gui.personal;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A fragment pager adapter whose tabs may show an icon instead of the page title.
 */
public abstract class TabStripStatic$ImageFragmentPagerAdapter extends FragmentPagerAdapter {
    public TabStripStatic$ImageFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The drawable resource id of the page's tab icon, or 0 for a title tab. */
    public abstract int getPageIconResId(int position);
}
