package flipboard.gui.item;

import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A view that shows one feed item on a section page.
 */
public interface TabletItem {

    /** The item shown, or null before one is bound. */
    FeedItem getItem();

    /** Shows the item, as {@link PhoneItemView#bind} does; an ad, which shows no item, ignores it. */
    default void bind(Section section, FeedItem item) {
    }

    /**
     * Told when its page moves: itemVisible while the page is in front, pageOffset pages away
     * from the front one. Views that load or play only while seen override it.
     */
    default void onPageOffsetChange(boolean itemVisible, int pageOffset) {
    }
}
