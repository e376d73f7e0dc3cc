/*
 * Tracks, during a grid drag, whether the touch point is over the floating button, and swaps its
 * image between the normal and active trash drawables when that changes.
 */
package flipboard.gui.personal;

import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;

class TocGridFragment$2 implements View.OnTouchListener {
    final TocGridFragment fragment;

    TocGridFragment$2(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (fragment.gridView.dragging) {
            boolean formerState = fragment.buttonPressed;
            // Over means left of the button's right edge and between its top and bottom; no left
            // bound is tested.
            fragment.buttonPressed =
                    e.getX() < fragment.floatingButton.getRight() &&
                    e.getY() > fragment.floatingButton.getTop() &&
                    e.getY() < fragment.floatingButton.getBottom();
            // The image is only set on a change, not on every move event.
            if (formerState != fragment.buttonPressed) {
                if (fragment.buttonPressed) {
                    fragment.floatingButton.setImageResource(R.drawable.button_toc_floating_trash_active);
                } else {
                    fragment.floatingButton.setImageResource(R.drawable.button_toc_floating_trash);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the grid still handles the drag.
        return false;
    }
}
