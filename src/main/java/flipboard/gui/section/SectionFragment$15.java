/*
 * UI task that syncs the fragment with the flip views' current page: it records the page index,
 * moves the scrubber and sets its visibility by page kind, then tells the ad manager off the main
 * thread.
 */
package flipboard.gui.section;

import android.view.View;
import flipboard.gui.flipping.FlipTransitionViews;

class SectionFragment$15 implements Runnable {
    final SectionFragment section;

    SectionFragment$15(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public void run() {
        FlipTransitionViews flipViews = this.section.getFlipViews();
        if (flipViews != null) {
            this.section.setCurrentPage(flipViews.getCurrentViewIndex());
            if (this.section.scrubber != null) {
                this.section.scrubber.setPosition(this.section.currentPageIndex);
                // The scrubber is hidden but keeps its space on ad pages, is removed from layout
                // on pages showing a fullscreen view, and is visible otherwise.
                if (flipViews.getPageView(this.section.currentPageIndex) instanceof SectionAdPage) {
                    this.section.scrubber.setVisibility(View.INVISIBLE);
                } else if (flipViews.getPageView(flipViews.getCurrentViewIndex()) instanceof SectionPage) {
                    if (((SectionPage) flipViews.getPageView(flipViews.getCurrentViewIndex())).fullscreenView != null) {
                        this.section.scrubber.setVisibility(View.GONE);
                    } else {
                        this.section.scrubber.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.section.scrubber.setVisibility(View.VISIBLE);
                }
            }
            if (this.section.adManager != null) {
                // The index is captured now so the background notice reports this page even if the
                // current page changes before it runs.
                int i = this.section.currentPageIndex;
                this.section.flipboardManager.runInBackground("SectionFragment:notify:FLIP_WILL_COMPLETE", new SectionFragment$15$1(this, i));
            }
        }
    }
}
