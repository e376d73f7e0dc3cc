/*
 * Runnable that keeps a page index and a list of groups, and on run sets isRead on each item of
 * the group at that index.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

/**
 * Marks the items of the magazine page just flipped past as read. The groups are a copy, so the
 * index stays valid; an index outside them does nothing.
 */
class SectionFragment$14$2 implements Runnable {
    final SectionFragment$14 parent;
    final int pageIndex;
    final List<Group> groups;

    SectionFragment$14$2(SectionFragment$14 parent, int pageIndex, List<Group> groups) {
        this.parent = parent;
        this.pageIndex = pageIndex;
        this.groups = groups;
    }

    @Override
    public void run() {
        // With 5 groups only 0 to 4 pass, so 5 or -1 marks nothing rather than throwing
        // IndexOutOfBoundsException from get.
        if (this.pageIndex >= 0 && this.pageIndex < this.groups.size()) {
            for (FeedItem item : this.groups.get(this.pageIndex).items) {
                item.isRead = true;
            }
        }
    }
}
