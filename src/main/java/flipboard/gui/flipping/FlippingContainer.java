/*
 * Wraps one page view, stretched to fill it, so the flipper can show, hide, rotate and screenshot
 * the page as a unit. getChild hands back the page itself.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one page of a flipper.
 */
public class FlippingContainer extends FrameLayout {

    /** The page covers the whole screen (no scrubber or chrome around it). */
    public boolean fullPage;
    /** False while the page is not in front, so its views ignore touches. */
    public boolean enabled = true;
    private final View child;

    public FlippingContainer(Context context, View child) {
        super(context);
        this.child = child;
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getChild() {
        return child;
    }

    /** Lays the page out again and redraws it, after its content changed. */
    public void refresh() {
        // Requesting layout on the child makes a changed page measure itself again before the
        // container is redrawn.
        child.requestLayout();
        invalidate();
    }
}
