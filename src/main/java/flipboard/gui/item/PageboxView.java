package flipboard.gui.item;

import flipboard.model.SidebarGroup;

/**
 * A view that shows a pagebox: a sidebar group of the section placed on one of its pages.
 */
public interface PageboxView {

    void setPagebox(SidebarGroup sidebarGroup);
}
