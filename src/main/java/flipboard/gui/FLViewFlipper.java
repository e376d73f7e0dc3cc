/*
 * Keeps the stack as the flipper's children in order, with the displayed child as the top.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * A view flipper used as a stack: the first child is the root, a pushed view goes on top and
 * shows, popping goes back to the view below and removes the top one.
 */
public class FLViewFlipper extends ViewFlipper {
    public FLViewFlipper(Context context) {
        super(context);
    }

    public FLViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAtRoot() {
        return getDisplayedChild() == 0;
    }


    /** Adds the view on top of the stack and shows it. */
    public void pushView(View view) {
        addView(view);
        setDisplayedChild(getChildCount() - 1);
    }

    /** Shows the view below the top one and removes the top one. */
    public void popView() {
        int count = getChildCount();
        // The root is never removed: with one child nothing happens. With a root and two pushed
        // views, showPrevious shows index 1 and then index 2 is removed.
        if (count > 1) {
            // Shows the lower view before removing the top, so the flipper never displays a
            // removed child.
            showPrevious();
            removeViewAt(count - 1);
        }
    }

}
