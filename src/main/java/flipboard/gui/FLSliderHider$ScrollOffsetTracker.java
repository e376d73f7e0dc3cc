package flipboard.gui;

import android.util.SparseIntArray;

/**
 * Helper class that keeps track of a scrolling view's offset.
 */
class FLSliderHider$ScrollOffsetTracker {

    /**
     * Most recent computed offset.
     */
    int offset;

    /**
     * Offsets of the most recent scroll event.
     */
    SparseIntArray lastArray;

    /**
     * Parent
     */
    final FLSliderHider hider;

    /**
     * Starts at 0 with no previous array. A first event with no key 0 leaves the offset at 0.
     */
    FLSliderHider$ScrollOffsetTracker(FLSliderHider hider) {
        this.hider = hider;
        offset = 0;
    }

    /**
     * Updates the offset from the offsets of a new scroll event. An entry for key 0
     * gives the offset directly; otherwise the change of the first entry present in
     * both the previous and the new offsets is added.
     */
    void update(SparseIntArray array) {
        SparseIntArray previousArray = lastArray;
        lastArray = array;
        // Integer.MIN_VALUE marks a missing key. A real offset equal to it would read as absent.
        int firstOffset = lastArray.get(0, Integer.MIN_VALUE);
        if (firstOffset != Integer.MIN_VALUE) {
            offset = firstOffset;
        } else if (previousArray != null) {
            // Uses the first key, in ascending order, that both events share. If none is shared,
            // the offset is unchanged. For key 3 going from -40 to -65, the offset drops by 25.
            for (int i = 0; i < previousArray.size(); i++) {
                int key = previousArray.keyAt(i);
                int lastVisibleOffset = previousArray.get(key);
                int newVisibleOffset = lastArray.get(key, Integer.MIN_VALUE);
                if (newVisibleOffset != Integer.MIN_VALUE) {
                    offset = newVisibleOffset - lastVisibleOffset + offset;
                    return;
                }
            }
        }
    }
}
