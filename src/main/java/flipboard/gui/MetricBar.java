/*
 * Holds the styling shared by each MetricBar$MetricItemViewHolder and the map of current items.
 * reset empties both the map and the child views together, so the two never disagree.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of metrics (followers, articles ...), each a value over its label, with the look its
 * items share.
 */
public class MetricBar extends LinearLayout {
    /** The items shown, by metric type. */
    public final Map<String, MetricBar$MetricItemViewHolder> itemHolders = new HashMap<String, MetricBar$MetricItemViewHolder>();
    /** Background and divider drawables of an item; 0 for none. */
    public int backgroundResId;
    public int dividerResId;
    /**
     * ARGB colours: an opaque grey for labels and a darker opaque grey for values.
     */
    public int labelTextColor = 0xff8a8a8a;
    /** Text sizes in pixels. */
    public int labelTextSize;
    public int valueTextColor = 0xff222222;
    public int valueTextSize;

    public MetricBar(Context context) {
        this(context, null);
    }

    public MetricBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 12sp and 16sp are converted to pixels once here and rounded; with a scaled density of 2,
        // 12sp gives 24px. Later changes to the font scale do not update them.
        labelTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        valueTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /** Removes every item. */
    public void reset() {
        itemHolders.clear();
        removeAllViews();
    }
}
