/*
 * Fills a MetricBar with up to three metric items and sends taps on them to metricClickListener.
 * Results arrive through commentaryObserver, which calls setMetrics. Each shown metric creates or
 * updates a holder stored in the bar's itemHolders map under its type, with this component as its
 * click listener. Metrics of type articles go to articleCountListener instead, when one is set.
 */
package flipboard.gui.section.scrolling.component;

import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.MetricBar;
import flipboard.gui.MetricBar$MetricItemViewHolder;
import flipboard.model.Metric;
import flipboard.service.Flap$CommentaryObserver;

import java.util.List;

public class MetricBarComponent implements View.OnClickListener {
    public final MetricBar metricBar;

    public MetricBarComponent$OnMetricClickListener metricClickListener;

    public MetricBarComponent$ArticleCountMetricListener articleCountListener;

    public final Flap$CommentaryObserver commentaryObserver = new MetricBarComponent$1(this);

    public MetricBarComponent(MetricBar metricBar) {
        this.metricBar = metricBar;
    }

    @Override
    public void onClick(View v) {
        if (this.metricClickListener != null) {
            // The tapped view's tag is read as a Metric. When no listener is set, taps are
            // ignored.
            Metric metric = (Metric) v.getTag();
            metricClickListener.onMetricClicked(metric);
        }
    }

    public final void setMetrics(List<Metric> metrics) {
        metricBar.reset();

        // The cap is three or the list size, whichever is smaller, and the size includes any
        // articles metric that is diverted. Example: five metrics, one of them articles, with a
        // listener set, gives a cap of 3 and shows the first three others. Two metrics, one of
        // them articles, gives a cap of 2 and shows only one.
        int maxAdded = Math.min(3, metrics.size());
        int numAdded = 0;
        for (Metric metric : metrics) {

            // Article metrics are diverted only when articleCountListener is set. Without one they
            // count and display like any other metric.
            if ((articleCountListener != null) && "articles".equals(metric.type)) {
                articleCountListener.onArticleCount(metric.displayName, metric.value);
                continue;
            }

            if (numAdded < maxAdded) {
                MetricBar metricBarView = metricBar;
                MetricBar$MetricItemViewHolder existingHolder = metricBarView.itemHolders.get(metric.type);
                // A holder already stored for this type is updated in place, so the bar never gets
                // a second view for the same type.
                if (existingHolder != null) {
                    MetricBar$MetricItemViewHolder.setValue(existingHolder, metric.displayName, metric.value);
                    MetricBar$MetricItemViewHolder.setClickListener(existingHolder, this);
                } else {
                    // A new item is inflated from metric_item, styled with the bar's background,
                    // divider, label and value settings, and given its values and click listener.
                    // It is then stored under its type and added to the bar, so a later call with
                    // that type takes the update path.
                    LinearLayout metricItemContainer = (LinearLayout) View.inflate(metricBarView.getContext(), R.layout.metric_item, null);
                    MetricBar$MetricItemViewHolder metricItemViewHolder = new MetricBar$MetricItemViewHolder(metricBarView, metric, metricItemContainer, (byte) 0);
                    MetricBar$MetricItemViewHolder.setResourceIds(metricItemViewHolder, metricBarView.backgroundResId, metricBarView.dividerResId);
                    MetricBar$MetricItemViewHolder.setLabelTextStyles(metricItemViewHolder, metricBarView.labelTextColor, metricBarView.labelTextSize);
                    MetricBar$MetricItemViewHolder.setValueTextStyles(metricItemViewHolder, metricBarView.valueTextColor, metricBarView.valueTextSize);
                    MetricBar$MetricItemViewHolder.setValue(metricItemViewHolder, metric.displayName, metric.value);
                    MetricBar$MetricItemViewHolder.setClickListener(metricItemViewHolder, this);
                    metricBarView.itemHolders.put(metric.type, metricItemViewHolder);
                    metricBarView.addView(metricItemContainer);
                }
                // Updated and newly added items both count toward the cap.
                ++numAdded;
            }
        }
    }
}
