/*
 * Builds a horizontal strip of equally wide icon tabs from an adapter and keeps it in step with a
 * ViewPager. setup() creates the tabs, puts its own page-change listener on the pager and selects
 * the starting page. After that, a tab tap moves the pager, and the pager's selection callback
 * marks the matching tab before passing every callback on to the optional listener. That listener
 * is read at each callback, so it can be set before or after setup.
 */
package flipboard.gui.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icon tabs, one per page of a pager: a tap shows its page, and the page shown marks
 * its tab selected.
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager pager;
    private SlidingTabLayout$OnPageChangeListener listener;

    public SlidingTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPageChangeListener(SlidingTabLayout$OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Makes a tab for each page of the adapter, follows the pager and shows page
     * {@code selected}.
     */
    public void setup(int selected, ViewPager pager, FragmentPagerAdapterWithIcon adapter) {
        this.pager = pager;
        // Clears the tabs of an earlier setup so a repeat call leaves one tab per page rather than
        // adding a second row.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            int icon = adapter.getPageIconResId(i);
            // -1 means no icon; the tab is still added so that tab indices keep matching page
            // positions.
            if (icon != -1) {
                tab.setImageResource(icon);
            }
            tab.setScaleType(ImageView.ScaleType.CENTER);
            tab.setContentDescription(adapter.getPageTitle(i));
            // Copied into a final local for the click listener to capture, so each tab moves the
            // pager to its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly: with 4 pages each tab gets a quarter
            // of the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Replaces whatever listener the pager had, so other code must register through
        // setOnPageChangeListener to keep hearing page changes.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        pager.setCurrentItem(selected);
        // Also marked directly, since the pager may not report a selection it already has.
        select(selected);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /** The tab of page {@code position}, or null. */
    public View getTabView(int position) {
        // Null when position is outside 0 to child count minus one, as getChildAt returns null
        // there.
        return getChildAt(position);
    }
}
