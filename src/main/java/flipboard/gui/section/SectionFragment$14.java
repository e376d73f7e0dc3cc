/*
 * Runs after a flip lands on a page. It ends first-launch onboarding once the reader is past page
 * zero, loads more pages near the end, notifies the ad manager of impressions for early indexes
 * and posts an ad insertion attempt, and for magazines schedules a background mark-as-read of the
 * page flipped away from.
 */
package flipboard.gui.section;

import android.view.ViewGroup;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class SectionFragment$14 implements Runnable {
    final FlipTransitionBase$Direction direction;
    final int index;
    final int position;
    final SectionFragment section;

    SectionFragment$14(SectionFragment sectionFragment, int index, int position, FlipTransitionBase$Direction direction) {
        this.section = sectionFragment;
        this.index = index;
        this.position = position;
        this.direction = direction;
    }

    @Override
    public void run() {
        int i;
        if (this.section.showOnboarding && this.section.currentPageIndex > 0) {
            BundledHomeFeedOnboarding.clearFirstLaunch();
            SectionFragment.onFirstFlipDone(this.section);
        }
        ViewGroup viewGroup = (ViewGroup) this.section.rootView;
        // load more pages when close to the end
        if (viewGroup != null && this.section.getFlipViews().getCurrentViewIndex() >= this.section.groups.size() - 5) {
            this.section.addPages(false, true);
        }
        if (this.section.adManager != null) {
            if (this.index <= 1) {
                this.section.notifyImpressions(this.position);
            }
            this.section.flipboardManager.runOnUiThread(new SectionFragment$14$1(this));
        }
        // The page left behind is one before the current page when flipping forward and one after
        // when flipping back; example: flipping NEXT onto page 4 passes index 3.
        if (this.section.isMagazine) {
            if (this.direction == FlipTransitionBase$Direction.NEXT) {
                i = -1;
            } else {
                i = 1;
            }
            // The groups list is copied so the background task works on a fixed snapshot while the
            // fragment's list keeps changing.
            FlipboardManager.instance.runInBackground("SectionFragment:notify:doMarkAsReadOnFlip", new SectionFragment$14$2(this, this.section.currentPageIndex + i, new ArrayList(this.section.groups)));
        }
    }
}
