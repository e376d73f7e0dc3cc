/*
 * View that hosts a SwipeProgressIndicator: setRefreshing starts or stops it, onMeasure asks for a
 * 4 dp strip, and onDraw gives it the whole view as bounds each frame. While running, the
 * indicator keeps invalidating this view. The public indicator field lets owners set its colours.
 */
package flipboard.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar that runs the swipe-refresh colours while something loads, for use as a view of its
 * own (a list footer while more items load).
 */
public class FLSwipeProgressBar extends View {
    public final SwipeProgressIndicator indicator = new SwipeProgressIndicator(this);
    private final int barHeight;

    public FLSwipeProgressBar(Context context) {
        this(context, null);
    }

    public FLSwipeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, rounded: 8 px at density 2 and 6 px at density 1.5.
        barHeight = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows resolveSize: the bar height when unconstrained, the parent's size
        // when exact, and the smaller of the two under an AT_MOST limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        indicator.setBounds(0, 0, getWidth(), getHeight());
        indicator.draw(canvas);
    }
}
