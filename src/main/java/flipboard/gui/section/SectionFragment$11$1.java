package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;

import java.util.List;

/**
 * Inserts the pages built by SectionFragment$11 into the flip views.
 */
class SectionFragment$11$1 implements Runnable {
    final SectionFragment$11 parent;
    final List val$pages;

    SectionFragment$11$1(SectionFragment$11 sectionFragment$11, List list) {
        this.parent = sectionFragment$11;
        this.val$pages = list;
    }

    @Override
    public void run() {
        FlipTransitionViews flipViews = this.parent.section.getFlipViews();
        // If the flip views are gone by the time this runs, the pages are simply dropped.
        if (flipViews != null) {
            int i = 0;
            for (int i2 = 0; i2 < this.val$pages.size(); i2++) {
                // pages from the current index on are shifted past the skipped one
                if (i2 == this.parent.currentIndex) {
                    i = 1;
                }
                SectionPage sectionPage = (SectionPage) this.val$pages.get(i2);
                if (sectionPage != null) {
                    if (sectionPage instanceof SectionAdPage) {
                        // Ad pages get no scrubber.
                    } else {
                        sectionPage.setScrubber(this.parent.section.scrubber);
                    }
                    sectionPage.setIsOpenedFromThirdParty(this.parent.section.launchedFromThirdParty);
                    sectionPage.setupViews();
                    sectionPage.onAdded();
                    // Example: with currentIndex 2, entries 0 and 1 go to views 0 and 1, and entry
                    // 2 goes to view 3, leaving view 2 in place.
                    FlippingContainer container = flipViews.insertView(i2 + i, sectionPage);
                    // Full-page layouts mark their container so it is treated as a full page.
                    if (sectionPage.layoutInfo.isFullPage()) {
                        container.fullPage = true;
                    }
                }
            }
        }
    }
}
