/*
 * Where a search was opened from: the topic picker or the main search.
 */
package flipboard.model;

public enum UsageEventV2$SearchNavFrom {
	topic_picker,
	main_search
}
