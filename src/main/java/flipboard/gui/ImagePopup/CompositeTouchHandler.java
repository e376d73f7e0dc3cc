/*
 * The array order sets priority: earlier listeners are offered each unowned event first.
 */
package flipboard.gui.ImagePopup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch event to several touch listeners in turn, until one of them takes it; the rest
 * of a gesture that a listener took goes to that listener alone.
 */
class CompositeTouchHandler implements View.OnTouchListener {
    private final View.OnTouchListener[] handlers;
    private View.OnTouchListener owner;

    CompositeTouchHandler(View.OnTouchListener... handlers) {
        this.handlers = handlers;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A new gesture clears the owner, so every listener is offered it again.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            owner = null;
        }
        if (owner != null) {
            owner.onTouch(view, event);
            // The owner's own answer is ignored; the event always counts as handled.
            return true;
        }
        for (View.OnTouchListener handler : handlers) {
            if (handler.onTouch(view, event)) {
                owner = handler;
                return true;
            }
        }
        // If no listener takes the down event, the view normally receives no more events of that
        // gesture.
        return false;
    }
}
