/*
 * Reports the four edges of the layout in window coordinates. Each getter asks for the window
 * location again and adds the current width or height, so the values follow the latest layout and
 * scroll.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that tells where its edges are in its window.
 */
public class FLLinearLayout extends LinearLayout {
    public FLLinearLayout(Context context) {
        super(context);
    }

    public FLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Left edge of this layout in its window. */
    public int getX1() {
        return location()[0];
    }

    /** Right edge of this layout in its window. */
    public int getX2() {
        return location()[0] + getWidth();
    }

    /** Top edge of this layout in its window. */
    public int getY1() {
        return location()[1];
    }

    /** Bottom edge of this layout in its window. */
    public int getY2() {
        return location()[1] + getHeight();
    }

    private int[] location() {
        // A new array is made on every call, so reading two edges queries the location twice.
        int[] location = new int[2];
        getLocationInWindow(location);
        return location;
    }
}
