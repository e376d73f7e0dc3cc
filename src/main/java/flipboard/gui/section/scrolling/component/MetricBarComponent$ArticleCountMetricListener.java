/*
 * One-method callback that receives a metric's display name and value as strings.
 */
package flipboard.gui.section.scrolling.component;

/**
 * Takes the "articles" metric of a metric bar instead of the bar showing it.
 */
public interface MetricBarComponent$ArticleCountMetricListener {

    void onArticleCount(String displayName, String value);
}
