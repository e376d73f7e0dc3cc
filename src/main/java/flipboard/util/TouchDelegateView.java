/*
 * A blank view that passes every touch it receives to the target view and reports the target's
 * answer as its own.
 */
package flipboard.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * An empty view that hands every touch on to another view, so the view shown through it can
 * still be used.
 */
public class TouchDelegateView extends View {
    private final View target;

    public TouchDelegateView(View target) {
        super(target.getContext());
        this.target = target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is passed without offsetting its coordinates, so the target reads them in its
        // own frame.
        return target.dispatchTouchEvent(event);
    }
}
