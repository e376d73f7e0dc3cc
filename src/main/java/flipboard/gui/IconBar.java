/*
 * Holds the icon size and spacing and the selected count that its toggle buttons update on each
 * tap.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row (or column) of service icons that can each be selected or not; it counts the selected
 * ones and tells its observer of every change.
 */
public class IconBar extends LinearLayout {
    public final int iconWidth;
    public final int iconHeight;
    /** Space between two icons. */
    public final int iconSpacing;
    /**
     * Public and changed directly by the toggle buttons: up by one on select, down by one on
     * deselect.
     */
    public int numSelectedIcons;
    /**
     * Null means changes go unreported.
     */
    IconBar$OnChangeObserver observer;

    public IconBar(Context context) {
        this(context, null);
    }

    public IconBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Square 40dp icons with 8dp spacing, in pixels: at density 2 that gives 80px icons 16px
        // apart.
        iconWidth = Math.round(40 * density);
        iconHeight = iconWidth;
        iconSpacing = Math.round(8 * density);
    }

    public int getNumSelectedIcons() {
        return numSelectedIcons;
    }

    public void setObserver(IconBar$OnChangeObserver observer) {
        this.observer = observer;
    }
}
