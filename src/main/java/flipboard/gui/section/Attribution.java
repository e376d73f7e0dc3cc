/*
 * Contract for the attribution row under a feed item: implementations bind it to an item in a
 * section, draw it for a dark or light background, and forget the item before binding again.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A row under an item that says who posted it and offers actions on it.
 */
public interface Attribution {

    void bind(Section section, FeedItem item);

    /**
     * Whether a divider line is drawn along the row's top edge.
     */
    void setDrawTopDivider(boolean drawDivider);

    /** Inverted rows are drawn for dark backgrounds. */
    void setInverted(boolean inverted);

    boolean isInverted();

    /** Forgets the bound item, before the row is bound again. */
    void reset();
}
