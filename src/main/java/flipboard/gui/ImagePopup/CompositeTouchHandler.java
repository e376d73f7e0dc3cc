package flipboard.gui.ImagePopup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch event to several touch listeners in turn, until one of them takes it.
 */
class CompositeTouchHandler implements View.OnTouchListener {
    private final View.OnTouchListener[] handlers;

    CompositeTouchHandler(View.OnTouchListener... handlers) {
        this.handlers = handlers;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        for (View.OnTouchListener handler : handlers) {
            if (handler.onTouch(view, event)) {
                return true;
            }
        }
        return false;
    }
}
