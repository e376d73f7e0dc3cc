package flipboard.activities;

import android.support.v4.view.ViewPager;

import flipboard.gui.firstrun.FirstRunView$PageType;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$MethodEventData;
import flipboard.service.FlipboardManager;

/**
 * Page change usage listener class. Listens for the user scrolling the view pager to the
 * category picker page, then sends the cover page exit event.
 */
class PageChangeUsageListener implements ViewPager.OnPageChangeListener {
    final FirstRunActivity activity;

    PageChangeUsageListener(FirstRunActivity firstRunActivity) {
        activity = firstRunActivity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
        // no-op
    }

    /**
     * Counts only a move to page 1 without a uid. The cover only adapter has a single page, so
     * position 1 never occurs there. Each move back to page 1 submits another exit event, and
     * success is always 1.
     */
    @Override
    public final void onPageSelected(int position) {
        final boolean launchedWithoutUid = !FlipboardManager.instance.user
                .hasUidSet();
        if (launchedWithoutUid && position == 1) {
            // This won't hit in cover only mode
            UsageEventV2 exitEvent = new UsageEventV2(UsageEventV2$EventAction.exit,
                    UsageEventV2$EventCategory.firstlaunch);
            exitEvent.set(UsageEventV2$CommonEventData.type,
                    FirstRunView$PageType.cover);
            exitEvent.set(UsageEventV2$CommonEventData.success,
                    1);
            exitEvent.set(UsageEventV2$CommonEventData.method,
                    UsageEventV2$MethodEventData.new_user);
            exitEvent.submitNowInBackground();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // no-op
    }
}
