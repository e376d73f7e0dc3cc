package flipboard.gui.section.scrolling.component;

import flipboard.model.Metric;

/**
 * Told which metric (followers, articles ...) of a metric bar was tapped.
 */
public interface MetricBarComponent$OnMetricClickListener {

    void onMetricClick(Metric metric);

    /** The bar's name for the same call. */
    default void onMetricClicked(Metric metric) {
        onMetricClick(metric);
    }
}
