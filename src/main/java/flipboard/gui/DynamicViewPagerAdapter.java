/*
 * Pages for a ViewPager made of views held in a list. Each page's key object is the view itself.
 * Views are only added, never taken out of the list, and destroyItem merely detaches them from the
 * pager.
 */
package flipboard.gui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over views added to it, one page each, in the order added.
 */
public class DynamicViewPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<View>();

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, and adding one that already has a parent throws. So it
        // is detached from any earlier container first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // Returning the view's current index keeps existing pages in place after
        // notifyDataSetChanged. A view not in the list is dropped.
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page's key.
        return view == object;
    }
}
