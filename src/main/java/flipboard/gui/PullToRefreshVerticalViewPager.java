/*
 * Reports whether a vertical pager, or the content of its current page, can still scroll in a
 * direction, so that an enclosing pull-to-refresh layout only starts a pull when everything is at
 * its top.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * A vertical pager inside a pull-to-refresh layout: it counts as able to scroll up while it is
 * past its first page or its page can still scroll up, so a pull refreshes only from the very
 * top.
 */
public class PullToRefreshVerticalViewPager extends VerticalViewPager {
    public PullToRefreshVerticalViewPager(Context context) {
        super(context);
    }

    public PullToRefreshVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The pager's own answer comes first; the current page is asked only when it says no.
        if (super.canScrollVertically(direction)) {
            return true;
        }
        // Pages sit side by side before they are moved into a column; the current one is the
        // one at the scroll position.
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page.getLeft() == getScrollX()) {
                // The current page answers for itself or through any visible view nested in it.
                return page.canScrollVertically(direction) || canChildScroll(page, direction);
            }
        }
        // No child sits at the scroll position, so nothing reports that it can scroll.
        return false;
    }

    /** Whether a view inside this one (a list) can scroll that way. */
    private static boolean canChildScroll(View view, int direction) {
        // Depth-first search over visible descendants; it returns at the first one that can
        // scroll, and a view with no children gives false.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && (child.canScrollVertically(direction) || canChildScroll(child, direction))) {
                    return true;
                }
            }
        }
        return false;
    }
}
