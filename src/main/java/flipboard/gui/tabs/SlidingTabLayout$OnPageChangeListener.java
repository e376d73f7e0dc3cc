/*
 * Turns the pager's callbacks into a settle signal: onPageSelected remembers the page, and when
 * the scroll state goes back to idle, onPageSettled gets that remembered page, so subclasses hear
 * only where paging came to rest.
 */
package flipboard.gui.tabs;

import android.support.v4.view.ViewPager;

/**
 * Hears the pager behind a {@link SlidingTabLayout}; also told when paging comes to rest on a
 * page.
 */
public abstract class SlidingTabLayout$OnPageChangeListener implements ViewPager.OnPageChangeListener {
    /** The page selected last. */
    protected int selectedPosition;

    /** Paging has come to rest on this page. */
    public abstract void onPageSettled(int position);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Before any page is selected the field still holds 0, so a first idle reports page 0.
            onPageSettled(selectedPosition);
        }
    }
}
