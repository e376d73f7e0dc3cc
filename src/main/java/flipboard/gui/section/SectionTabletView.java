/*
 * A flip-page section view for tablets. Whenever a page settles or a flip finishes, it gathers the
 * item views on the current page, the two pages after it and the one before it. It then marks the
 * original feed items behind them as visible. A refresh request reloads the section through its
 * own fragment in tab root style, and otherwise through the hosting activity's fragment. Every
 * layout pass reports the view's size as the content size.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.SectionTabletActivity;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.TabletItem;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;
import flipboard.service.FlipboardManager$RootScreenStyle;

public class SectionTabletView extends FlipTransitionViews {

	SectionFragment fragment;

	public SectionTabletView(Context ctx, SectionFragment f) {
		super(ctx);
		fragment = f;
        sectionMode = true;
	}

    /**
     * Depth-first search that stops at each TabletItem without looking inside it, and leaves out
     * those that have no item.
     */
    public static void collectTabletItems(View v, List<TabletItem> motions) {
        if (v instanceof TabletItem) {
            TabletItem motion = (TabletItem) v;
            if (motion.getItem() != null) {
                motions.add(motion);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            int count= vg.getChildCount();
            for (int i = 0; i < count; i++) {
                collectTabletItems(vg.getChildAt(i), motions);
            }
        }
    }


    /**
     * Clamps the range to existing page indices, so a range past either end, or one with s greater
     * than e, adds nothing.
     */
    final List<TabletItem> collectItemsInRange(int s, int e, List<TabletItem> items) {
        List<FlippingContainer> flippablePages = getFlippableViews();
        s = Math.max(s, 0);
        e = Math.min(e, flippablePages.size() - 1);
        for (; s <= e; s++) {
            collectTabletItems(flippablePages.get(s), items);
        }
        return items;
    }

    public final void reportVisibleItems() {
        List<TabletItem> items = new ArrayList<TabletItem>();
        // The current page and the two after it come first, then the page before it; duplicates
        // cannot occur because the two ranges do not overlap.
        collectItemsInRange(currentViewIndex, currentViewIndex + 2, items);
        collectItemsInRange(currentViewIndex - 1, currentViewIndex - 1, items);
        if (items.size() != 0) {
            List<FeedItem> auths = new ArrayList<FeedItem>(3);
            for (TabletItem cur : items) {
                // Each view reports the original of its primary item.
                auths.add(cur.getItem().getPrimaryItem().getOriginal());
            }
            FlipboardManager.instance.markItemsVisible(auths);
        }
    }

    @Override
    protected final boolean allowsOverFlip() {
        return false;
    }
    
	@Override
	protected final void onRefreshRequested() {
        super.onRefreshRequested();
        if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
            fragment.refreshSection();
        } else {
            // Outside tab style the context must be a SectionTabletActivity, since it is cast
            // without a check.
            SectionTabletActivity activity = (SectionTabletActivity) getContext();
            activity.sectionFragment.refreshSection();
        }
    }
    
	@Override
	public final void onPageSettled() {
        super.onPageSettled();
        reportVisibleItems();
    }

    @Override
    protected final void onFlipFinished() {
        super.onFlipFinished();
        reportVisibleItems();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the superclass lays out the pages, so the reported size is this view's
        // current bounds.
        FlipboardManager.instance.setContentSize(right - left, bottom - top, getContext());
    }
}
