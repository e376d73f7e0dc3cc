/*
 * Callback contract for one section; each queued Flap$SectionInfo holds its own instance, so
 * sections share an observer only when the caller passes the same one.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/**
 * Told the progress of one section in a {@link Flap$UpdateRequest}: the section's meta item, each
 * item, then the end of the stream, or a failure.
 */
public interface Flap$UpdateObserver {
    /** The section's meta item starts an update; isMore is true when a page was asked for. */
    void notifyBeginUpdate(FeedItem metaItem, boolean isMore);

    /** hasPageKey is true for an abbreviated item that stands for one already loaded. */
    void notifyItemUpdate(FeedItem item, boolean hasPageKey);

    void notifyEndUpdate(FeedItem endItem);

    void notifyException(Exception e);
}
