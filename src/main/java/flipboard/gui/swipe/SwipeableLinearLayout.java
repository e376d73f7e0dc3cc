/*
 * A vertical LinearLayout whose rows, added through addDismissableView, each get their own touch
 * listener with their own start position and swipe state. A down event records the x position and
 * is not consumed. A move past the touch slop, when canDismiss allows it, starts a swipe: the row
 * follows the finger and fades. On release the row either slides out, followed by onDismiss, or
 * springs back. The row is never removed here; that is left to the callback.
 */
package flipboard.gui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical list of rows that can be swiped sideways: a row dragged past a third of its width
 * slides out and its callback's onDismiss is called; a shorter drag puts it back.
 */
public class SwipeableLinearLayout extends LinearLayout {
    /**
     * The system's touch slop in pixels; horizontal movement up to this distance does not start a
     * swipe.
     */
    private final int touchSlop;

    public SwipeableLinearLayout(Context context) {
        this(context, null);
    }

    public SwipeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds the row; the callback decides whether it may be swiped away. */
    public void addDismissableView(View view, final SwipeDismissTouchListener$DismissCallback callback) {
        addView(view);
        view.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private boolean swiping;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Computed before the switch; on a down event it uses the old downX but is not
                // used.
                float dx = event.getRawX() - downX;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        swiping = false;
                        // Not consuming the down event leaves it to the row, so the row must
                        // consume it itself, for example by being clickable, or later moves never
                        // reach this listener.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // canDismiss is asked only after the slop is passed, and asked again on
                        // each move until it allows the swipe.
                        if (!swiping && Math.abs(dx) > touchSlop && callback.canDismiss()) {
                            swiping = true;
                            // Stops an enclosing scroller from taking over the gesture during the
                            // swipe.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (swiping) {
                            v.setTranslationX(dx);
                            // The fade follows the drag distance: width 600 with dx 150 gives
                            // alpha 0.75, and alpha stays at 0 beyond the full width.
                            v.setAlpha(1 - Math.min(1, Math.abs(dx) / v.getWidth()));
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!swiping) {
                            return false;
                        }
                        swiping = false;
                        // The threshold is a third of the width, for example 200 pixels for a
                        // 600-pixel row. A cancel always springs back, however far the row was
                        // dragged.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > v.getWidth() / 3f) {
                            // The row slides a full width in the drag direction before onDismiss
                            // runs.
                            v.animate().translationX(dx > 0 ? v.getWidth() : -v.getWidth()).alpha(0).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDismiss(v);
                                }
                            });
                        } else {
                            v.animate().translationX(0).alpha(1);
                        }
                        // Once a swipe has started, the release is consumed whichever way it ends.
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
