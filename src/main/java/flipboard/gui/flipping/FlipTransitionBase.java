/*
 * Shared base of the page flippers. It holds the index of the front page, which subclasses set and
 * keep in range, and the listener they report flips to using ViewPager's scroll-state codes.
 * getCurrentView is left to subclasses, which map the index to their own pages.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the page flippers: holds the index of the page in front and tells a listener when a flip
 * starts, which page it lands on, and when all flips are done.
 */
public abstract class FlipTransitionBase extends FrameLayout {

    /**
     * Kept by subclasses; this class only reads it in getCurrentViewIndex.
     */
    protected int currentViewIndex;
    /** Set by section flippers, whose pages are section pages. */
    protected boolean sectionMode;
    /** Told about flips: scroll state 2 when one starts, the page it lands on, state 0 when done. */
    protected ViewPager.OnPageChangeListener pageChangeListener;

    public FlipTransitionBase(Context context) {
        super(context);
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    /** The view of the page in front, or null when there are no pages. */
    public abstract View getCurrentView();

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
}
