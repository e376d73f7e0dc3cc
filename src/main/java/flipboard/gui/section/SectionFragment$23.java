/*
 * Jumps to a captured position by moving the scrubber and the fragment there. If an ad manager
 * exists, it schedules an after-render page-change notification through SectionFragment$23$1.
 */
package flipboard.gui.section;

class SectionFragment$23 implements Runnable {
    final SectionScrubber scrubber;
    final int position;
    final SectionFragment fragment;

    SectionFragment$23(SectionFragment fragment, SectionScrubber sectionScrubber, int position) {
        this.fragment = fragment;
        this.scrubber = sectionScrubber;
        this.position = position;
    }

    @Override
    public void run() {
        this.scrubber.setPosition(this.position);
        this.fragment.setCurrentPage(this.position);
        if (this.fragment.adManager != null) {
            // Read after setCurrentPage, so the value passed on is the fragment's index once the
            // jump is applied, not necessarily the requested position.
            int currentPageIndex = this.fragment.currentPageIndex;
            this.fragment.flipboardManager.runOnUiThreadAfterRender("SectionFragment:onRightScrubberLabelClicked:runOnUIThreadAfterRender:run", new SectionFragment$23$1(this, currentPageIndex));
        }
    }
}
