/*
 * Keeps the library's pull-to-refresh gesture but hides its bar, and draws a
 * SwipeProgressIndicator over the children in draw, after super.draw. setRefreshing drives both
 * the library state and the indicator. setColorScheme feeds only the indicator and never calls
 * super, so the library bar stays as transparent as onFinishInflate left it.
 */
package flipboard.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around one child (the support library's gesture), whose refresh bar is drawn
 * at a set height (under a header) instead of at the very top, and can be faded.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private final SwipeProgressIndicator indicator = new SwipeProgressIndicator(this);
    private final int barHeight;
    private int progressBarHeight;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * The library's own bar is kept invisible; this layout draws its own where it is wanted. Set
     * once the child is there: the library's setColorScheme reads it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        super.setColorScheme(android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent);
    }

    /** Sets the colours of the bar, as colour resource ids. */
    @Override
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        indicator.setColors(getResources().getColor(colorRes1), getResources().getColor(colorRes2),
                getResources().getColor(colorRes3), getResources().getColor(colorRes4));
    }

    /** Places the bar's bottom edge this many pixels below the top. */
    public void setProgressBarHeight(int height) {
        progressBarHeight = height;
        invalidate();
    }

    /** Fades the bar: 0 hides it, 1 shows it fully. */
    public void setProgressBarSubtitleAlpha(float alpha) {
        // Clamped to 0..1, then scaled: 0.5 gives 128, 1.7 gives 255, and -0.2 gives 0, at which
        // draw skips the bar.
        indicator.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // super keeps the library's own refresh state in step, though only the indicator shows it.
        super.setRefreshing(refreshing);
        if (refreshing) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bar never rises above the top. With an 8 px bar, a height of 0 draws rows 0 to 8 and
        // a height of 120 draws rows 112 to 120.
        int bottom = Math.max(barHeight, progressBarHeight);
        indicator.setBounds(0, bottom - barHeight, getWidth(), bottom);
        indicator.draw(canvas);
    }
}
