/*
 * Indeterminate bar drawn only when its parent calls draw with bounds set. start records
 * startTime, and each draw works out its frame from the time since then and posts another
 * invalidation. stop, empty bounds or a zero alpha make draw return at once, which ends that loop.
 */
package flipboard.swiperefresh;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * An indeterminate progress bar drawn into a view: four colours take turns, each growing from the
 * centre over the one before, while it runs.
 */
public class SwipeProgressIndicator {
    private static final long CYCLE_MS = 2000;
    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int[] colors = {0xb3000000, 0x80000000, 0x4d000000, 0x1a000000};
    private long startTime;
    private boolean running;
    private int alpha = 255;

    SwipeProgressIndicator(View parent) {
        this.parent = parent;
    }

    public void setColors(int color1, int color2, int color3, int color4) {
        colors[0] = color1;
        colors[1] = color2;
        colors[2] = color3;
        colors[3] = color4;
        parent.invalidate();
    }

    void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    void setAlpha(int alpha) {
        this.alpha = alpha;
        parent.invalidate();
    }

    void start() {
        // A second start keeps the first startTime, so a running animation doesn't jump.
        // postInvalidate may be called off the UI thread, unlike the invalidate calls in setColors
        // and setAlpha.
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            parent.postInvalidate();
        }
    }

    void stop() {
        running = false;
        parent.postInvalidate();
    }

    void draw(Canvas canvas) {
        if (!running || bounds.isEmpty() || alpha == 0) {
            return;
        }
        // The 2000 ms cycle has four 500 ms quarters. At 1250 ms, current is 2 and fraction is
        // 0.5, so colors[1] fills the bounds and colors[2] covers the middle half.
        long elapsed = (System.currentTimeMillis() - startTime) % CYCLE_MS;
        float quarter = CYCLE_MS / 4f;
        int current = (int) (elapsed / quarter);
        float fraction = (elapsed % quarter) / quarter;
        paint.setColor(colors[(current + 3) % 4]);
        // setAlpha replaces the alpha of the colour just set with that alpha scaled by the
        // indicator alpha: alpha 128 and a colour alpha of 200 give round(128 × 200 / 255) = 100.
        paint.setAlpha(Math.round(alpha * Color.alpha(colors[(current + 3) % 4]) / 255f));
        canvas.drawRect(bounds, paint);
        paint.setColor(colors[current]);
        paint.setAlpha(Math.round(alpha * Color.alpha(colors[current]) / 255f));
        float half = bounds.width() * fraction / 2f;
        canvas.drawRect(bounds.exactCenterX() - half, bounds.top, bounds.exactCenterX() + half, bounds.bottom, paint);
        parent.postInvalidateOnAnimation();
    }
}
