/*
 * Views ScrollItemWrapper can wrap: bindable to a section item and height-capped.
 */
package flipboard.gui.section.scrolling;

import flipboard.model.FeedItem;
import flipboard.service.Section;

public interface PhoneItemView {

    void bind(Section section, FeedItem item);
    public void setMaxHeight(int availableHeight);
}
