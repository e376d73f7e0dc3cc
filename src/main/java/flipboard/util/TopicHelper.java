/*
 * Scans an item's section links in order and returns the first one that reports itself a topic, or
 * null when there are no links or none is a topic.
 */
package flipboard.util;

import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;

/**
 * Finds the topics of items.
 */
public class TopicHelper {
    /** The item's first topic link, or null. */
    public static FeedSectionLink getTopicLink(FeedItem item) {
        if (item.sectionLinks != null) {
            for (FeedSectionLink link : item.sectionLinks) {
                if (link.isTopic()) {
                    return link;
                }
            }
        }
        return null;
    }
}
