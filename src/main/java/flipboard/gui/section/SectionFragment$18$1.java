/*
 * UI-thread half of page loading started by SectionFragment$18: it inserts prebuilt pages and
 * their groups into the flip views and the fragment, keeps the scrubber and current page index in
 * step, then finishes the load. The pages list and pendingGroups are parallel, so each group taken
 * pairs with the page removed from the front of the list. While flips run it reposts itself every
 * 200 ms; once they stop it inserts the rest, clears the paginating flag, applies reset, tries an
 * ad page, fetches more, may append a refresh page and may mark the loading page as having no
 * content.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.LinkedList;
import java.util.List;

class SectionFragment$18$1 implements Runnable {
    final SectionFragment$18 parent;
    final LinkedList pages;
    final List pendingGroups;

    SectionFragment$18$1(SectionFragment$18 sectionFragment$18, List list, LinkedList linkedList) {
        this.parent = sectionFragment$18;
        this.pendingGroups = list;
        this.pages = linkedList;
    }

    @Override
    public void run() {
        // Insertion index: 0 when loading at the start, else the current group count so pages go
        // after the existing ones; example: 12 groups with atStart false gives 12.
        int size = this.parent.atStart ? 0 : this.parent.section.groups.size();
        // A leading profile page stays first, so start inserts go at index 1 instead of 0.
        if (SectionFragment.firstGroupHasType(this.parent.section, "synthetic-client-profile-page") && this.parent.atStart) {
            size = 1;
        }
        FlipTransitionViews flipViews = this.parent.section.getFlipViews();
        if (flipViews != null) {
            boolean hasPendingGroups;
            if (this.pendingGroups.isEmpty()) {
                hasPendingGroups = false;
            } else {
                hasPendingGroups = true;
            }
            if (hasPendingGroups) {
                // while flipping, add at most one page at the end and try again later
                if (flipViews.getRunningFlips() > 0) {
                    boolean onLastPage;
                    if (flipViews.getCurrentViewIndex() == flipViews.getNumberOfPages() - 1) {
                        onLastPage = true;
                    } else {
                        onLastPage = false;
                    }
                    // A page is inserted mid-flip only when the reader is on the last page;
                    // otherwise this pass changes nothing and just waits.
                    if (onLastPage) {
                        addPage(flipViews, size, (SectionPage) this.pages.removeFirst());
                        Group group = (Group) this.pendingGroups.remove(0);
                        // The group is inserted at the same index as its page, keeping the groups
                        // list aligned with the flip views.
                        this.parent.section.insertGroup(size, group);
                        removeGroupItems(group);
                        this.parent.section.setScrubberPageCount(this.parent.section.groups.size());
                        // Inserting before the reader shifts their page one place, so the index is
                        // bumped to stay on the same page.
                        if (this.parent.atStart) {
                            this.parent.section.currentPageIndex++;
                            this.parent.section.setScrubberPosition(this.parent.section.currentPageIndex);
                        }
                        for (FlippingContainer container : flipViews.getFlippableViews()) {
                            container.refresh();
                        }
                        // Containers are refreshed and pages invalidated with a delay argument of
                        // 200 so the change shows while the flip continues.
                        flipViews.invalidatePages(200);
                    }
                    // Reposting this same runnable retries with the remaining groups and pages,
                    // which shrink only when a page was inserted.
                    FlipboardManager.instance.postDelayed(200L, this);
                    return;
                }
                // No flip is running, so the loading page is hidden and all remaining pairs are
                // inserted in order at consecutive indexes.
                this.parent.section.hideLoadingPage();
                for (Group group : (List<Group>) this.pendingGroups) {
                    addPage(flipViews, size, (SectionPage) this.pages.removeFirst());
                    this.parent.section.insertGroup(size, group);
                    removeGroupItems(group);
                    // size advances so the next page lands right after the one just added.
                    size++;
                }
                this.parent.section.setScrubberPageCount(this.parent.section.groups.size());
                // The index moves by the number of groups added when the section does not keep its
                // read position, or when the reader is at or past the end of the inserted block;
                // example: 3 groups inserted from 0 with the reader at 5 moves the reader to 8.
                if (this.parent.atStart && (!this.parent.section.section.keepsReadPosition() || size <= this.parent.section.currentPageIndex)) {
                    this.parent.section.currentPageIndex = this.pendingGroups.size() + this.parent.section.currentPageIndex;
                    this.parent.section.setScrubberPosition(this.parent.section.currentPageIndex);
                }
                for (FlippingContainer container : flipViews.getFlippableViews()) {
                    container.refresh();
                }
                flipViews.invalidatePages(0);
            }
            // Clears the paginating flag that marks a load in progress; the null-flipper branch
            // below clears it too.
            if (!this.parent.section.paginating.getAndSet(false)) {
                Log.main.warning("Oops: just done updating, but according to the boolean we weren't updating at all.", new Object[0]);
            }
            this.parent.section.checkViewGroupCount("adding pages");
            // On reset the flip views either restore their saved current view or go to the first
            // page, while the fragment's current page is set to 0 in both cases.
            if (this.parent.reset) {
                if (this.parent.keepPosition) {
                    flipViews.restoreCurrentView();
                } else {
                    flipViews.setCurrentViewIndex(0);
                }
                this.parent.section.setCurrentPage(0);
            }
            this.parent.section.tryInsertAdPage(this.parent.section.adManager);
            this.parent.section.fetchMoreIfNeeded();
            this.parent.section.section.updateLog.append("* SectionFragment.addPages ungroupedItems size" + this.parent.section.ungroupedItems.size() + ", prependingItems.size " + this.parent.section.pendingItems.size() + ", groupedItems.size " + this.parent.section.groups.size() + " precedingGroups.size " + this.parent.precedingGroups.size() + "\n");
            // An end refresh page is considered when the section asks for a refresh action, or
            // when deferredFlip is set, the section is exhausted and no ungrouped items remain.
            if (this.parent.section.section.actionRefresh || (this.parent.section.deferredFlip && this.parent.section.section.isExhausted() && this.parent.section.ungroupedItems.isEmpty())) {
                this.parent.section.section.updateLog.append("* SectionFragment.addPages endPage = true, actionRefresh " + this.parent.section.section.actionRefresh + ", hasNewContentAtStart " + this.parent.section.deferredFlip + ", section.isExhausted() " + this.parent.section.section.isExhausted() + ", ungroupedItems.isEmpty() " + this.parent.section.ungroupedItems.isEmpty() + "\n");
                // It is added only when the flip views, their containers and the last container's
                // child all exist and hasLoaded is false.
                if (!(this.parent.section.flipViews == null || this.parent.section.flipViews.getFlippableViews() == null || this.parent.section.flipViews.getFlippableViews().get(this.parent.section.flipViews.getFlippableViews().size() - 1).getChild() == null || this.parent.section.hasLoaded)) {
                    SectionFragment.onAdRefreshNeeded(this.parent.section);
                    // A synthetic feed item is wrapped in a group with the backup template, added
                    // to the fragment and inserted as a page with index -1.
                    FeedItem feedItem = new FeedItem();
                    feedItem.type = "synthetic-action-refresh";
                    feedItem.id = "synthetic-action-refresh";
                    Group group2 = new Group(this.parent.section.section, SectionFragment.getBackupTemplate(), feedItem, false);
                    this.parent.section.addGroup(group2);
                    SectionPage createPage = SectionFragment.buildPage(this.parent.section, this.parent.section.flipViews.getContext(), group2);
                    createPage.setupViews();
                    createPage.setScrubber(this.parent.section.scrubber);
                    this.parent.section.flipViews.insertView(-1, createPage);
                }
            } else {
                this.parent.section.section.updateLog.append("* SectionFragment.addPages endPage = false, actionRefresh " + this.parent.section.section.actionRefresh + ", hasNewContentAtStart " + this.parent.section.deferredFlip + ", section.isExhausted() " + this.parent.section.section.isExhausted() + ", ungroupedItems.isEmpty() " + this.parent.section.ungroupedItems.isEmpty() + "\n");
            }
            // With no groups at all the loading page switches to its no-content state, except for
            // profile feeds while offline.
            if (this.parent.section.groups.isEmpty() && this.parent.section.loadingPage != null) {
                if (!"profile".equals(this.parent.section.section.tocSection.feedType) || FlipboardManager.instance.isOnline()) {
                    this.parent.section.loadingPage.setNoContent();
                    this.parent.section.section.updateLog.append("SectionFragment.addPages runOnUIThread() loadingPage.setNoContent() was called\n");
                }
            }
        } else {
            // If the flip views are gone the pages are dropped, the event is logged and the
            // paginating flag cleared.
            this.parent.section.section.updateLog.beginEntry();
            this.parent.section.section.updateLog.append("Flipper was null when trying to add newly created pages");
            this.parent.section.paginating.set(false);
        }
    }

    /**
     * Removes the items a newly inserted group used from the ungrouped item list held by
     * SectionFragment$18 and drops its sidebar group from the fragment's pending sidebar groups. A
     * group with an origin item removes only that item; otherwise each item is removed, except
     * list items, which remove their referredByItems instead. Must run on the main thread, as the
     * assertion checks.
     */
    private void removeGroupItems(Group group) {
        this.parent.section.flipboardManager.assertMainThread("SectionFragment:removeItemsForGroup");
        if (group.origin == null || group.origin.item == null) {
            for (FeedItem feedItem : group.items) {
                if ("list".equals(feedItem.type)) {
                    this.parent.ungroupedItems.removeAll(feedItem.referredByItems);
                } else {
                    this.parent.ungroupedItems.remove(feedItem);
                }
            }
        } else {
            this.parent.ungroupedItems.remove(group.origin.item);
        }
        if (group.sidebarGroup != null) {
            this.parent.section.sidebarGroups.remove(group.sidebarGroup);
        }
    }

    /**
     * Prepares a page and inserts it into the flip views at index i; a header is added only at
     * index 0 and only when the section has a first-page header. Scrubber, third-party flag,
     * setupViews and onAdded are applied before insertion, and full-page layouts mark their
     * container.
     */
    private void addPage(FlipTransitionViews flipTransitionViews, int i, SectionPage sectionPage) {
        if (this.parent.section.section.hasFirstPageHeader() && i == 0) {
            sectionPage.addHeader();
        }
        sectionPage.setScrubber(this.parent.section.scrubber);
        sectionPage.setIsOpenedFromThirdParty(this.parent.section.launchedFromThirdParty);
        sectionPage.setupViews();
        sectionPage.onAdded();
        FlippingContainer container = flipTransitionViews.insertView(i, sectionPage);
        if (sectionPage.layoutInfo.isFullPage()) {
            container.fullPage = true;
        }
    }
}
