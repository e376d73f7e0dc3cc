package flipboard.gui.section.item;

import flipboard.model.FeedItem;

/**
 * Places the parts of a PostItem: PostItem measures and lays out through it.
 */
public interface PostItem$ItemLayout {

    /** Fills the parts with the item's image and texts. */
    void bind(FeedItem item);

    /** Measures the parts for a post of width x height. */
    void measure(int width, int height);

    /** Places the parts in a post of width x height. */
    void layout(int width, int height);
}
