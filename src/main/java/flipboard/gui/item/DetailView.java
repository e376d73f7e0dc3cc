/*
 * Implemented by full-screen views so callers can ask which item is shown.
 */
package flipboard.gui.item;

import flipboard.model.FeedItem;

/**
 * A full screen view of one item.
 */
public interface DetailView {

    FeedItem getItem();
}
