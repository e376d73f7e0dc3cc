/*
 * Runs on the UI thread to insert the pages built by SectionFragment$11 into the flip views. Each
 * non-null page is set up, marked added and inserted at its list index plus a shift that becomes
 * one at the owner's currentIndex.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;

import java.util.List;

class SectionFragment$11$1 implements Runnable {
    final SectionFragment$11 parent;
    final List pages;

    SectionFragment$11$1(SectionFragment$11 sectionFragment$11, List pages) {
        this.parent = sectionFragment$11;
        this.pages = pages;
    }

    @Override
    public void run() {
        FlipTransitionViews flipViews = this.parent.section.getFlipViews();
        // If the flip views are gone, the pages are dropped without being inserted.
        if (flipViews != null) {
            int shift = 0;
            for (int pageIndex = 0; pageIndex < this.pages.size(); pageIndex++) {
                // pages from the current index on are shifted past the skipped one
                if (pageIndex == this.parent.currentIndex) {
                    shift = 1;
                }
                SectionPage sectionPage = (SectionPage) this.pages.get(pageIndex);
                if (sectionPage != null) {
                    // Ad pages are not given the scrubber; every other page is.
                    if (sectionPage instanceof SectionAdPage) {
                    } else {
                        sectionPage.setScrubber(this.parent.section.scrubber);
                    }
                    sectionPage.setIsOpenedFromThirdParty(this.parent.section.launchedFromThirdParty);
                    sectionPage.setupViews();
                    sectionPage.onAdded();
                    // Example: with currentIndex 2, list indexes 0 and 1 go to positions 0 and 1,
                    // while list index 2 goes to position 3.
                    FlippingContainer container = flipViews.insertView(pageIndex + shift, sectionPage);
                    // Full-page layouts mark their container as a full page.
                    if (sectionPage.layoutInfo.isFullPage()) {
                        container.fullPage = true;
                    }
                }
            }
        }
    }
}
