/*
 * Finds the value and label views once, by id, inside the item's container, and exposes static
 * setters that style them; each setter takes the holder as its first argument.
 */
package flipboard.gui;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.Metric;

/**
 * The views of one item of a {@link MetricBar}: its container (tagged with the metric, for
 * clicks), its value and its label.
 */
public class MetricBar$MetricItemViewHolder {
    final MetricBar bar;
    final Metric metric;
    final LinearLayout container;
    final TextView valueView;
    final TextView labelView;

    /** The last parameter is unused. */
    public MetricBar$MetricItemViewHolder(MetricBar bar, Metric metric, LinearLayout container, byte unused) {
        this.bar = bar;
        this.metric = metric;
        this.container = container;
        // The casts assume the container holds TextViews with these ids; a missing id leaves the
        // field null, and the setters would then throw.
        this.valueView = (TextView) container.findViewById(R.id.metric_value);
        this.labelView = (TextView) container.findViewById(R.id.metric_label);
        // With the metric as its tag, one shared click listener can tell through getTag which item
        // was tapped.
        container.setTag(metric);
    }

    public static void setValue(MetricBar$MetricItemViewHolder holder, String label, String value) {
        holder.labelView.setText(label);
        holder.valueView.setText(value);
    }

    public static void setClickListener(MetricBar$MetricItemViewHolder holder, View.OnClickListener listener) {
        holder.container.setOnClickListener(listener);
    }

    /** Gives the item a background and a divider (drawable resource ids, 0 for none). */
    public static void setResourceIds(MetricBar$MetricItemViewHolder holder, int backgroundResId, int dividerResId) {
        // A zero id leaves the current background or divider as it is.
        if (backgroundResId != 0) {
            holder.container.setBackgroundResource(backgroundResId);
        }
        if (dividerResId != 0) {
            holder.container.setDividerDrawable(holder.container.getResources().getDrawable(dividerResId));
            // SHOW_DIVIDER_END draws the divider after the container's last child, at the item's
            // end.
            holder.container.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
        }
    }

    public static void setLabelTextStyles(MetricBar$MetricItemViewHolder holder, int color, int size) {
        holder.labelView.setTextColor(color);
        // Sizes are raw pixels, since MetricBar stores them already converted from sp; passing
        // them as sp would scale them twice.
        holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void setValueTextStyles(MetricBar$MetricItemViewHolder holder, int color, int size) {
        holder.valueView.setTextColor(color);
        holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
