/*
 * Pre-draw listener that logs the time from startTime to the next draw of the flip views as a
 * section_open timing event, then unregisters itself so it logs only once.
 */
package flipboard.gui.section;

import android.view.ViewTreeObserver;

import flipboard.io.UsageEvent;

class SectionFragment$12 implements ViewTreeObserver.OnPreDrawListener {
    final long startTime;
    final SectionFragment section;

    SectionFragment$12(SectionFragment sectionFragment, long startTime) {
        this.section = sectionFragment;
        this.startTime = startTime;
    }

    @Override
    public boolean onPreDraw() {
        UsageEvent.logTiming("section_open", System.currentTimeMillis() - this.startTime);
        this.section.flipViews.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the draw proceed.
        return true;
    }
}
