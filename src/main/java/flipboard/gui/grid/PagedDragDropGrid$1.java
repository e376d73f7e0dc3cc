/*
 * Re-enables touch interception on the grid's container when a touch ends or is cancelled, undoing
 * the block set while dragging.
 */
package flipboard.gui.grid;

import android.view.MotionEvent;
import android.view.View;

/**
 * When a touch ends, the scroll view may take touches again (a drag had stopped it from
 * scrolling). The touch itself goes on to the scroll view.
 */
class PagedDragDropGrid$1 implements View.OnTouchListener {
    final PagedDragDropGrid container;

    PagedDragDropGrid$1(PagedDragDropGrid container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            container.enableTouchIntercept();
        }
        // Returning false leaves the event unconsumed, so the scroll view still handles it.
        return false;
    }
}
