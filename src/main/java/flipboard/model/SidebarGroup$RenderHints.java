/*
 * Plain JSON holder. SidebarGroup treats these hints by their type prefix, and it compares
 * pageIndex only between boxes.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * How and where a sidebar group is shown. type is "sidebar" for the side panel or a "pagebox..."
 * kind (e.g. "pageboxGrid", "pageboxProfile") for a box among the items, placed at pageIndex.
 */
public class SidebarGroup$RenderHints extends JsonSerializable {
    public String type;
    public String style;
    public int pageIndex;
    public Image backgroundImage;
}
