/*
 * Lets a page place any pagebox layout the same way, handing it the group through setPagebox.
 */
package flipboard.gui.item;

import flipboard.model.SidebarGroup;

/**
 * An item view that shows a pagebox: a sidebar group of the section placed on one of its pages.
 */
public interface PageboxView extends TabletItem {

    void setPagebox(SidebarGroup sidebarGroup);
}
