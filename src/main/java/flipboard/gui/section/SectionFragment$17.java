/*
 * Idle check: when the flip views exist, are not mid-flip and sit on the last group's page, a
 * background task receives that index and a copy of the groups list.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class SectionFragment$17 implements Runnable {
    final SectionFragment section;

    SectionFragment$17(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public void run() {
        if (this.section.flipViews != null && !this.section.flipViews.isFlipping()) {
            int currentViewIndex = this.section.flipViews.getCurrentViewIndex();
            // Example: with 10 groups, only view index 9 triggers the task.
            if (currentViewIndex == this.section.groups.size() - 1) {
                FlipboardManager.instance.runInBackground("SectionFragment:notify:FLIPS:IDLE", new SectionFragment$17$1(this, currentViewIndex, new ArrayList(this.section.groups)));
            }
        }
    }
}
