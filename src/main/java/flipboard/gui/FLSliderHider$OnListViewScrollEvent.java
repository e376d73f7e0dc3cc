/*
 * Snapshots, at construction, the vertical position of each visible row, so views that move with
 * the list can compare one scroll with the next.
 */
package flipboard.gui;

import android.util.SparseIntArray;
import android.widget.AbsListView;

/**
 * A scroll of a list: which list (its view id) and where its visible rows now start, by adapter
 * position.
 */
public class FLSliderHider$OnListViewScrollEvent {
    public final int viewId;
    /** The top of each visible row, keyed by the row's adapter position. */
    public final SparseIntArray offsets;

    public FLSliderHider$OnListViewScrollEvent(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        viewId = view.getId();
        // Capped at the attached child count so getChildAt(i) never runs past the children; e.g.
        // firstVisibleItem 10 with 3 children stores keys 10, 11 and 12.
        int count = Math.min(visibleItemCount, view.getChildCount());
        offsets = new SparseIntArray(count);
        for (int i = 0; i < count; i++) {
            offsets.put(firstVisibleItem + i, view.getChildAt(i).getTop());
        }
    }
}
