/*
 * Refreshes sidebar page boxes: it strips page boxes from every page in the flip views, rebuilds
 * the fragment's sidebarGroups from the section metadata and runs a duplicate page box check on
 * the result.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.model.SidebarGroup;

class SectionFragment$2$4 implements Runnable {
    final SectionFragment$2 parent;

    SectionFragment$2$4(SectionFragment$2 sectionFragment$2) {
        this.parent = sectionFragment$2;
    }

    @Override
    public void run() {
        FlipTransitionViews flipViews = this.parent.section.getFlipViews();
        // Nothing is rebuilt when the flip views are gone, so sidebarGroups keeps its old
        // contents.
        if (flipViews != null) {
            for (FlippingContainer flippingContainer : flipViews.getFlippableViews()) {
                ((SectionPage) flippingContainer.getChild()).removePageboxes();
            }
            this.parent.section.sidebarGroups.clear();
            // keep only sidebar groups that are not already shown on a page
            for (SidebarGroup sidebarGroup : this.parent.section.section.meta.sidebarGroups) {
                boolean alreadyShown = false;
                // The scan stops at the first group whose sidebar group matches through samePage.
                for (int i = 0; i < this.parent.section.groups.size() && !alreadyShown; i++) {
                    Group group = this.parent.section.groups.get(i);
                    if (group.sidebarGroup != null && group.sidebarGroup.samePage(sidebarGroup)) {
                        alreadyShown = true;
                    }
                }
                // Example: with metadata groups A and B and a page already showing A, only B is
                // kept.
                if (!alreadyShown) {
                    this.parent.section.sidebarGroups.add(sidebarGroup);
                }
            }
            SectionFragment.hasDuplicatePageboxes(this.parent.section, this.parent.section.sidebarGroups, "pageboxGrid");
        }
    }
}
