/*
 * Runnable that marks each item of the group at the given page as read, then asks the parent's
 * section to fetch more.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

/**
 * The reader rests on the last page: its items count as read, and more of the section is fetched
 * if few items are left.
 */
class SectionFragment$17$1 implements Runnable {
    final SectionFragment$17 parent;
    final int pageIndex;
    final List<Group> groups;

    SectionFragment$17$1(SectionFragment$17 parent, int pageIndex, List<Group> groups) {
        this.parent = parent;
        this.pageIndex = pageIndex;
        this.groups = groups;
    }

    @Override
    public void run() {
        if (this.pageIndex >= 0 && this.pageIndex < this.groups.size()) {
            for (FeedItem item : this.groups.get(this.pageIndex).items) {
                item.isRead = true;
            }
        }
        // This runs even when the index was out of range, so every run ends in a fetch check;
        // fetchMoreIfNeeded decides whether a fetch starts.
        this.parent.section.fetchMoreIfNeeded();
    }
}
