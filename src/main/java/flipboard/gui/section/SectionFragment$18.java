/*
 * Background half of page loading: it turns sorted feed items into a batch of groups with matching
 * pages, then posts them through SectionFragment$18$1 to the UI thread. If no groups precede this
 * batch it first tries a cover page, from the section's cover item or an app cover group.
 * Franchise items expand into several groups at once; other items go through the fragment's
 * createGroup. sortedItems and precedingGroups are changed in place, and the groups and pages
 * lists stay parallel for the UI step.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class SectionFragment$18 implements Runnable {
    final boolean atStart;
    final ArrayList extraItems;
    final List precedingGroups;
    final boolean reset;
    final boolean keepPosition;
    final List ungroupedItems;
    final SectionFragment section;
    /**
     * pageBatchSize caps how many groups a normal call builds and sizes the initial group list.
     */
    final int pageBatchSize = 5;
    final ArrayList sortedItems;

    SectionFragment$18(SectionFragment sectionFragment, ArrayList sortedItems, List precedingGroups, boolean atStart, ArrayList extraItems, boolean reset, boolean keepPosition, List ungroupedItems) {
        this.section = sectionFragment;
        this.sortedItems = sortedItems;
        this.precedingGroups = precedingGroups;
        this.atStart = atStart;
        this.extraItems = extraItems;
        this.reset = reset;
        this.keepPosition = keepPosition;
        this.ungroupedItems = ungroupedItems;
    }

    @Override
    public void run() {
        SectionPage sectionPage = null;
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.section.activity;
        if (flipboardActivity != null) {
            Group group;
            List arrayList = new ArrayList(this.pageBatchSize);
            LinkedList linkedList = new LinkedList();
            // Reordering happens before any grouping, so both the cover and the groups see the
            // reordered items.
            this.section.reorderTopStories(this.sortedItems);
            if (this.precedingGroups.isEmpty()) {
                this.section.section.updateLog.beginEntry();
                this.section.section.updateLog.append("SectionFragment.addPages precedingGroups is empty\n");
                // A section cover takes priority over an app cover group; its item is removed from
                // sortedItems so it is not grouped again below.
                if (this.section.section.hasCover()) {
                    this.section.section.updateLog.append("SectionFragment.addPages section.hasCover() is true\n");
                    this.section.coverItem = this.section.section.coverItem;
                    Group coverGroup = new Group(this.section.section, SectionFragment.getBackupTemplate(), this.section.coverItem, true);
                    this.sortedItems.remove(this.section.coverItem);
                    sectionPage = this.section.createPage(this.section.activity, coverGroup);
                    if (this.section.section.usesFullCover()) {
                        sectionPage.setFullCover();
                    }
                    sectionPage.setSection(this.section.section);
                    group = coverGroup;
                } else if (this.section.appCoverGroup != null) {
                    group = this.section.appCoverGroup;
                    sectionPage = this.section.createPage(flipboardActivity, group);
                } else {
                    group = null;
                }
                // A cover is recorded in both group lists and its page queued first, so it is
                // inserted ahead of this batch's other pages.
                if (sectionPage != null) {
                    arrayList.add(group);
                    this.precedingGroups.add(group);
                    linkedList.add(sectionPage);
                }
            }
            // when adding at the start, keep going until all items are grouped
            for (int i = 0; i < this.pageBatchSize || this.atStart; i++) {
                if (this.sortedItems.isEmpty()) {
                    this.section.section.updateLog.append("SectionFragment.addPages itemsCopy is empty\n");
                    break;
                }
                // A null head item goes down the createGroup path rather than the franchise path.
                if (this.sortedItems.get(0) != null && ((FeedItem) this.sortedItems.get(0)).isGroup()) {
                    this.section.section.updateLog.append("SectionFragment.addPages itemsCopy.get(0) != null && itemsCopy.get(0).isGroup() == true \n");
                    List franchiseGroups = SectionFragment.buildFranchiseGroups(this.section, (FeedItem) this.sortedItems.get(0), this.precedingGroups);
                    if (franchiseGroups != null && !franchiseGroups.isEmpty()) {
                        this.precedingGroups.addAll(franchiseGroups);
                        arrayList.addAll(franchiseGroups);
                        for (Group franchiseGroup : (List<Group>) franchiseGroups) {
                            linkedList.add(this.section.createPage(flipboardActivity, franchiseGroup));
                        }
                        i += franchiseGroups.size();
                    }
                    // The franchise item is removed whether or not it produced groups, so the loop
                    // cannot stall on it.
                    this.sortedItems.remove(0);
                } else {
                    // The last argument is true when the section is exhausted or more than 25
                    // items remain; a null group ends the batch.
                    group = this.section.createGroup(this.sortedItems, this.precedingGroups, this.extraItems, this.section.getPageWidth(), this.section.getPageHeight(), this.section.section.isExhausted() || this.sortedItems.size() > 25);
                    if (group == null) {
                        break;
                    }
                    this.section.section.updateLog.append("SectionFragment.addPages itemsCopy.get(0) != null && itemsCopy.get(0).isGroup() == false \n");
                    this.section.section.updateLog.append("SectionFragment.addPages group created \n");
                    arrayList.add(group);
                    this.precedingGroups.add(group);
                    linkedList.add(this.section.createPage(flipboardActivity, group));
                }
            }
            // Pages are built here but inserted only by the UI-thread step.
            FlipboardManager.instance.runOnUiThread(new SectionFragment$18$1(this, arrayList, linkedList));
            return;
        }
        // Without an activity no pages are built, and the paginating flag is cleared here because
        // the UI step never runs.
        this.section.section.updateLog.beginEntry();
        this.section.section.updateLog.append("Activity is null when creating pages");
        this.section.paginating.set(false);
    }
}
