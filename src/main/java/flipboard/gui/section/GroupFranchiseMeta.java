/*
 * Data that the pages made from one franchise item share, filled in once from that item at
 * construction.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * What the pages made from one franchise (a group item of the feed) share: the franchise's id, its
 * title and the group item itself.
 */
public class GroupFranchiseMeta {

    public final String franchiseId;
    public final String title;
    /** The franchise's own item in the feed, from which its pages were made. */
    public final FeedItem item;

    public GroupFranchiseMeta(FeedItem item) {
        this.item = item;
        // An item without a franchise id is identified by its own item id.
        this.franchiseId = item.franchiseId != null ? item.franchiseId : item.id;
        this.title = item.title;
    }
}
