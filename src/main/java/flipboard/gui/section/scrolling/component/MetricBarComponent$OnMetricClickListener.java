/*
 * One-method callback that receives the Metric of the tapped bar entry.
 */
package flipboard.gui.section.scrolling.component;

import flipboard.model.Metric;

/**
 * Told which metric (followers, articles ...) of a metric bar was tapped.
 */
public interface MetricBarComponent$OnMetricClickListener {

    void onMetricClicked(Metric metric);
}
