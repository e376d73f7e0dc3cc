/*
 * Holds one sidebar group and answers layout questions from its render hints. getPageboxHints
 * finds the first hints whose type starts with pagebox, and samePage compares two groups' page
 * indexes through it. items stays null until addItems first gets a list, and clearItems empties it
 * in place.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of items shown beside a section's feed or as a box among its items, by its render
 * hints. Its items arrive separately and are merged in by groupId.
 */
public class SidebarGroup extends JsonSerializable {
    public String groupId;
    public String title;
    public List<FeedItem> items;
    public List<SidebarGroup$RenderHints> renderHints;
    /**
     * Set when the box is shown inline among the items rather than apart.
     */
    public boolean showInline;
    /**
     * The kind of group, reported in usage events.
     */
    public String usageType;
    /**
     * Sent to the server when the group is shown.
     */
    public String impressionValue;

    /**
     * The first hints of a "pagebox..." type, or null when the group is not shown as a box.
     */
    public SidebarGroup$RenderHints getPageboxHints() {
        if (renderHints != null) {
            for (SidebarGroup$RenderHints hints : renderHints) {
                // Null entries and hints without a type are skipped. The first match in list order
                // wins, so any later pagebox hint is ignored.
                if (hints != null && hints.type != null && hints.type.startsWith("pagebox")) {
                    return hints;
                }
            }
        }
        return null;
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public void clearItems() {
        if (items != null) {
            // Keeps the same list object: hasItems turns false, and addItems appends to this list
            // rather than making a new one.
            items.clear();
        }
    }

    /**
     * Appends the items; null adds nothing.
     */
    public void addItems(List<FeedItem> newItems) {
        if (newItems != null) {
            if (items == null) {
                items = new ArrayList<>(newItems.size());
            }
            items.addAll(newItems);
        }
    }

    public void setImpressionValue(String impressionValue) {
        this.impressionValue = impressionValue;
    }

    /**
     * True when both groups are boxes shown at the same page index.
     */
    public boolean samePage(SidebarGroup other) {
        SidebarGroup$RenderHints mine = getPageboxHints();
        SidebarGroup$RenderHints theirs = other != null ? other.getPageboxHints() : null;
        // False when either group has no pagebox hints, including when other is null; two groups
        // shown only in the side panel are never on the same page.
        return mine != null && theirs != null && mine.pageIndex == theirs.pageIndex;
    }
}
