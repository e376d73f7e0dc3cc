/*
 * Sizes and places the item views of one section page using the group's template areas, which are
 * fractions of the layer's width and height. onMeasure and onLayout each ask the template for the
 * areas of the current shape (portrait when height is at least width) and walk the children in the
 * same order. As a result, child i is measured and then positioned by the same area. Children past
 * the last area are made a third of the height tall and set at the bottom edge.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.model.SectionPageTemplate$Area;

import java.util.List;

/**
 * The item layer of a section page: child i fills area i of the page's template. Children beyond
 * the template's areas (pageboxes) lie over the bottom third; without a template each child fills
 * the whole layer.
 */
public class SectionPage$Content extends ViewGroup {

    private final Group group;

    public SectionPage$Content(Context context, Group group) {
        super(context);
        this.group = group;
    }

    public View getView() {
        return this;
    }

    /** The areas for this layer's shape, or null when the page has no template. */
    private List<SectionPageTemplate$Area> areas(int width, int height) {
        // Portrait means height >= width, so a square layer counts as portrait; onMeasure and
        // onLayout derive the shape the same way, so both use the same area list.
        return group.template != null ? group.template.getAreas(height >= width) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        List<SectionPageTemplate$Area> areas = areas(width, height);
        boolean portrait = height >= width;
        for (int i = 0; i < getChildCount(); i++) {
            int childWidth = width;
            int childHeight = height;
            if (areas != null && i < areas.size()) {
                // Area sizes are fractions of the layer: an area 0.5 wide on a 1000 px layer gives
                // a child exactly 500 px, and the cast truncates any remainder.
                childWidth = (int) (areas.get(i).getWidth(portrait) * width);
                childHeight = (int) (areas.get(i).getHeight(portrait) * height);
            } else if (areas != null && !areas.isEmpty()) {
                // Extra children keep the full width and a third of the height; with an empty area
                // list neither branch runs and every child fills the whole layer.
                childHeight = height / 3;
            }
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        List<SectionPageTemplate$Area> areas = areas(width, height);
        boolean portrait = height >= width;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = 0;
            int top = 0;
            if (areas != null && i < areas.size()) {
                left = (int) (areas.get(i).getX(portrait) * width);
                top = (int) (areas.get(i).getY(portrait) * height);
            } else if (areas != null && !areas.isEmpty()) {
                // Extra children sit flush with the bottom: on a 900 px layer a child measured 300
                // px tall gets top 600, and all of them overlap there.
                top = height - child.getMeasuredHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
