// Stand-in for the castorflex "verticalviewpager" library (served by no registry): a pager whose pages follow each other vertically.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link ViewPager} turned on its side: touches are read with x and y swapped, and each page is
 * moved from its place in the row to its place in a column, so pages follow each other from top
 * to bottom and are swiped up and down. A page transformer given to it sees the pages in that
 * column, as on a vertical pager.
 */
public class VerticalViewPager extends ViewPager {
    private PageTransformer userTransformer;
    private final PageTransformer verticalTransformer = new PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(0);
            page.setTranslationY(0);
            if (userTransformer != null) {
                userTransformer.transformPage(page, position);
            }
            // From its place in the row to its place in the column.
            page.setTranslationX(page.getTranslationX() - position * page.getWidth());
            page.setTranslationY(page.getTranslationY() + position * page.getHeight());
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setPageTransformer(false, verticalTransformer);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        userTransformer = transformer;
        super.setPageTransformer(reverseDrawingOrder, verticalTransformer);
    }

    /** Swaps the event's x and y, scaled to this view's size. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            event.setLocation(event.getY() / height * width, event.getX() / width * height);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollHorizontally(direction);
    }
}
