/*
 * Base for views whose children all fill the same box. onMeasure sizes the container from its
 * measure specs and gives each visible child exactly that width and height. Placing the children
 * is left to onLayout in subclasses.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view group that takes the size it is given and measures every child to that same size;
 * subclasses place the children.
 */
public abstract class ContainerView extends ViewGroup {
    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the given size for EXACTLY and AT_MOST specs, so an AT_MOST of 1080
        // yields 1080. Only UNSPECIFIED falls back to the suggested minimum.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and are not measured. The children's own layout params
            // are never consulted.
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }
}
