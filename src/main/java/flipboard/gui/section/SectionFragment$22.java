/*
 * Jumps to the first page by moving the scrubber and the fragment to position 0. If an ad manager
 * exists, it schedules an after-render page-change notification through SectionFragment$22$1.
 */
package flipboard.gui.section;

class SectionFragment$22 implements Runnable {
    final SectionScrubber scrubber;
    final SectionFragment fragment;

    SectionFragment$22(SectionFragment fragment, SectionScrubber sectionScrubber) {
        this.fragment = fragment;
        this.scrubber = sectionScrubber;
    }

    @Override
    public void run() {
        this.scrubber.setPosition(0);
        this.fragment.setCurrentPage(0);
        if (this.fragment.adManager != null) {
            // Read after setCurrentPage, so the ad manager gets the index as it stands once the
            // jump has been applied.
            int currentPageIndex = this.fragment.currentPageIndex;
            this.fragment.flipboardManager.runOnUiThreadAfterRender("SectionFragment:onLeftScrubberLabelClicked:runOnUIThreadAfterRender:run", new SectionFragment$22$1(this, currentPageIndex));
        }
    }
}
