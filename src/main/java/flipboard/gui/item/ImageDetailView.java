/*
 * Full-screen image view with pinch zoom, drag, double-tap zoom and a delayed single-tap action.
 * onTouch runs a small state machine in touchMode. imageMatrix is the live transform; savedMatrix,
 * startPoint and startMidPoint hold the baseline of the current gesture, and every handled event
 * pushes imageMatrix to imageView. Moves and releases call snapToBounds, which keeps scale within
 * 1..maxScale and passes translation through clampX/clampY. On release it uses animateMatrix,
 * which posts an ImageDetailView$3 that eases to the target. A lone tap schedules singleTapTask
 * after 250 ms, and a second tap inside that window cancels it and zooms instead.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.TimerTask;

public class ImageDetailView extends InflateableDetailView implements OnTouchListener {
    public static final Log log = Log.getLog("imagedetail");

    /**
     * Upper scale bound enforced by snapToBounds; a pinch past it is pulled back to 5.
     */
    private final float maxScale = 5;
    private final float animationDuration = 200;

    String title, imageUrl;
    FLActionBar actionBar;
    FLImageView imageView;

    /**
     * Only values[0] (scale), values[2] and values[5] (translation) are read back from this
     * matrix, and the code only ever applies uniform scales and translations to it.
     */
    Matrix imageMatrix = new Matrix();

    /**
     * Filled lazily by getImageRect and never cleared here, so the first rect obtained is kept.
     */
    private RectF imageRect;

    /**
     * Gesture baseline: moves rebuild imageMatrix from this snapshot plus the total offset, so
     * per-event deltas don't accumulate.
     */
    Matrix savedMatrix = new Matrix();

    /**
     * Holds one of the MODE_* values, which are only compared for equality. It survives across
     * gestures, because ACTION_UP may leave DRAG or PINCH_DRAG in place.
     */
    int touchMode = 0;
    long touchDownTime;
    final static int MODE_NONE = 0;
    final static int MODE_TAP = 1;
    final static int MODE_DRAG = 2;
    final static int MODE_PINCH_DRAG = 4;
    final static int MODE_PINCH = 3;

    PointF startPoint = new PointF();
    PointF startMidPoint = new PointF();
    PointF midPoint = new PointF();
    float startDistance = 1f;

    public ImageDetailView(Context context, FeedItem feedItem) {
        super(context, feedItem);

        imageUrl = feedItem.getLargestUrl();
        title = (feedItem != null && feedItem.title != null) ? feedItem.title : null;
        // Must run after imageUrl and title are set, because initViews reads both.
        inflateView();
    }

    public ImageDetailView(Context context, String imageUrl) {
        super(context, null);

        this.imageUrl = imageUrl;
        title = null;
        inflateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.detail_image;
    }

    @Override
    protected final void initViews() {
        actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.setInverted(true);
        actionBar.applyInvertedStyle();
        actionBar.refreshLayout();

        imageView = (FLImageView) findViewById(R.id.image_view);
        imageView.setListener(new ImageDetailView$1(this));
        imageView.setFade(true);
        imageView.setScaling(false);
        imageView.setImage(imageUrl);
        // Routes the image view's touch events to onTouch below.
        imageView.setOnTouchListener(this);
        imageView.setAlign(FLImageView$Align.FIT);

        if (title != null) {
            FLTextIntf titleView = (FLTextIntf) findViewById(R.id.overlay_title);
            // When the title is null the title view is left untouched; an empty title hides it.
            if (title != null && title.length() > 0)
                titleView.setText(title);
            else
                titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean canPage() {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Events whose action index is 2 or more come from a third finger; they are ignored, and
        // false is returned.
        if (motionEvent.getActionIndex() > 1) {
            // scale gesture is 2 fingers
            return false;
        }

        int oldMode = touchMode;

        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(imageMatrix);
            startPoint.set(motionEvent.getX(), motionEvent.getY());
            touchDownTime = motionEvent.getEventTime();
            // A new first finger continues as a drag if the previous gesture ended in a drag or
            // pinch mode; otherwise it starts as a possible tap.
            touchMode = (touchMode == MODE_PINCH || touchMode == MODE_DRAG || touchMode == MODE_PINCH_DRAG) ? MODE_DRAG : MODE_TAP;
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = pointerSpacing(motionEvent);
            if (startDistance > 10f) { // 10 pixel min separation to qualify as a scaling action
                savedMatrix.set(imageMatrix);
                computeMidpoint(startMidPoint, motionEvent);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchDownTime = motionEvent.getEventTime();
                touchMode = MODE_PINCH;
            } else {
                touchMode = MODE_DRAG;
            }
            break;

        case MotionEvent.ACTION_UP:
            // A release counts as a tap if the mode is still TAP, or if a drag lasted under 200 ms
            // and moved under 50 px (for example 120 ms and 30 px).
            if (touchMode == MODE_TAP || (touchMode == MODE_DRAG && elapsedSinceDown(motionEvent) < 200 && movedDistance(motionEvent) < 50)) {
                touchMode = MODE_NONE;

                // Second tap within 250 ms of the first: a double tap, which toggles zoom.
                if (System.currentTimeMillis() - lastTapTime < 250) {
                    float[] values = new float[9];
                    imageMatrix.getValues(values);
                    float currentScale = values[0];
                    float currentTranslateX = values[2];
                    float currentTranslateY = values[5];
                    float targetScale;
                    float targetTranslateX;
                    float targetTranslateY;
                    // At scale 1, zoom to 4x with the tapped point at the view centre. For width
                    // 1000 and tap x 250 the target is 500 - 250*4 = -500, which maps the tapped
                    // point to 250*4 - 500 = 500 before clampX. Any other scale resets to
                    // identity.
                    if (currentScale == 1) {
                        targetScale = 4;
                        targetTranslateX = clampX(getWidth() / 2 - motionEvent.getX() / currentScale * targetScale, targetScale);
                        targetTranslateY = clampY(getHeight() / 2 - motionEvent.getY() / currentScale * targetScale, targetScale);
                    } else {
                        targetScale = 1;
                        targetTranslateX = 0;
                        targetTranslateY = 0;
                    }
                    animateMatrix(currentScale, currentTranslateX, currentTranslateY, targetScale, targetTranslateX, targetTranslateY);

                    // Cancels the pending single-tap task so a double tap doesn't also fire it.
                    singleTapTask.cancel();
                    return true;
                } else {
                    // First tap: record its time and run the single-tap task in 250 ms unless a
                    // second tap cancels it.
                    lastTapTime = System.currentTimeMillis();
                    singleTapTask = new ImageDetailView$2(this);
                    FlipboardManager.instance.timer.schedule(singleTapTask, 250);
                    return true;
                }
            } else {
                if (touchMode != MODE_DRAG && touchMode != MODE_PINCH_DRAG) {
                    touchMode = MODE_NONE;
                }

                imageView.setImageMatrix(imageMatrix);
                // Animated snap back inside scale and edge bounds after a real drag or pinch.
                snapToBounds(true);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // A tap becomes a drag once it lasts 200 ms or moves 50 px.
            if (touchMode == MODE_TAP && (elapsedSinceDown(motionEvent) >= 200 || movedDistance(motionEvent) >= 50)) {
                touchMode = MODE_DRAG;
            }

            if (touchMode == MODE_DRAG || touchMode == MODE_PINCH_DRAG) {
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(motionEvent.getX(0) - startPoint.x, motionEvent.getY(0) - startPoint.y);
            } else if (touchMode == MODE_PINCH) {
                float newDistance = pointerSpacing(motionEvent);
                // Fingers closer than 10 px are skipped so a tiny divisor can't produce huge scale
                // jumps.
                if (newDistance > 10) {
                    imageMatrix.set(savedMatrix);
                    computeMidpoint(midPoint, motionEvent);
                    imageMatrix.postTranslate(midPoint.x - startMidPoint.x, midPoint.y - startMidPoint.y);
                    // Scale is relative to the finger spacing at pinch start: spacing growing from
                    // 200 to 300 gives 1.5, applied about the current midpoint on top of the saved
                    // matrix and the midpoint shift.
                    float scale = newDistance / startDistance;
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
            } else {
                // No transform change in NONE or TAP, so snapping is skipped.
                break;
            }
            // Unanimated snap during a move, so scale stays within 1..maxScale and edges stay
            // clamped live.
            snapToBounds(false);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // When one finger of a pinch lifts, the gesture continues as a drag with the other
            // pointer (index 1 if index 0 lifted, else 0). savedMatrix and startPoint are rebased
            // so the image doesn't jump.
            if (touchMode == MODE_PINCH) {
                touchMode = MODE_PINCH_DRAG;
                savedMatrix.set(imageMatrix);
                int i = motionEvent.getActionIndex() == 0 ? 1 : 0;
                startPoint.set(motionEvent.getX(i), motionEvent.getY(i));
                touchDownTime = motionEvent.getEventTime();
            }
            break;
        }

        if (action != MotionEvent.ACTION_MOVE) {
            Object[] logArg = {
                action,
                motionEvent.getActionIndex(),
                oldMode, touchMode,
                imageMatrix.mapRadius(1),
                savedMatrix.mapRadius(1)
            };
        }

        // Every handled event ends by applying the current matrix, including the no-op cases.
        imageView.setImageMatrix(imageMatrix);

        return true;
    }

    /**
     * Falls back to the full view bounds when the image view reports no rect.
     */
    private RectF getImageRect() {
        if (imageRect == null) {
            imageRect = imageView.getImageRect();
            if (imageRect == null) {
                imageRect = new RectF(0, 0, getWidth(), getHeight());
            }
        }
        return imageRect;
    }

    /**
     * Double-tap state: when the last single tap happened and the task that fires if no second tap
     * follows.
     */
    long lastTapTime;
    TimerTask singleTapTask;

    /**
     * Three cases: scale at or below 1 resets to identity. Scale above maxScale drops to maxScale
     * while keeping the image point under the view centre fixed. Otherwise the scale is kept and
     * only the translation is clamped.
     */
    private void snapToBounds(boolean animation) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float currentScale = values[0];
        float currentTranslateX = values[2];
        float currentTranslateY = values[5];
        float targetScale;
        float targetTranslateX;
        float targetTranslateY;

        if (currentScale <= 1) {
            // reset
            targetScale = 1;
            targetTranslateX = 0;
            targetTranslateY = 0;
        } else if (currentScale > maxScale) {
            // clamp max scale
            targetScale = maxScale;
            // Width 1000, scale 8, tx -2000: the centred image x is (500 + 2000)/8 = 312.5, so the
            // new tx is 500 - 312.5*5 = -1062.5 before clamping.
            targetTranslateX = getWidth() / 2 - (getWidth() / 2 - currentTranslateX) / currentScale * targetScale;
            targetTranslateX = clampX(targetTranslateX, targetScale);
            targetTranslateY = getHeight() / 2 - (getHeight() / 2 - currentTranslateY) / currentScale * targetScale;
            targetTranslateY = clampY(targetTranslateY, targetScale);
        } else {
            // clamp max translate
            targetScale = currentScale;
            targetTranslateX = clampX(currentTranslateX, targetScale);
            targetTranslateY = clampY(currentTranslateY, targetScale);
        }

        if (animation) {
            animateMatrix(currentScale, currentTranslateX, currentTranslateY, targetScale, targetTranslateX, targetTranslateY);
        } else {
            // Direct path used while fingers move: the matrix is rebuilt from the targets at once.
            imageMatrix.reset();
            imageMatrix.postScale(targetScale, targetScale);
            imageMatrix.postTranslate(targetTranslateX, targetTranslateY);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    /**
     * A point x maps to scale*x + tx. minX puts the scaled image's left edge at the view's left,
     * and maxX puts its right edge at the view's right; both go to JavaUtil.clamp.
     */
    private float clampX(float currentTranslateX, float scale) {
        RectF imageRect = getImageRect();
        float minX = -scale * imageRect.left;
        float maxX = getWidth() - scale * (imageRect.width() + imageRect.left);

        return JavaUtil.clamp(currentTranslateX, minX, maxX);
    }

    /**
     * Same as clampX, using the image rect's top and height against the view height.
     */
    private float clampY(float currentTranslateY, float scale) {
        RectF imageRect = getImageRect();
        float minY = -scale * imageRect.top;
        float maxY = getHeight() - scale * (imageRect.height() + imageRect.top);

        return JavaUtil.clamp(currentTranslateY, minY, maxY);
    }

    private void animateMatrix(final float startScale, final float startTranslateX, final float startTranslateY, final float endScale, final float endTranslateX, final float endTranslateY) {
        Object[] logArg = {
            startTranslateX, startTranslateY, startScale,
            endTranslateX, endTranslateY, endScale
        };

        // Returns early when the target equals the current state, so no animation runnable is
        // posted.
        if (endScale == startScale && endTranslateX == startTranslateX && endTranslateY == startTranslateY) {
            return;
        }

        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        // Arguments go end-before-start to match ImageDetailView$3's constructor order.
        FlipboardManager.instance.post(new ImageDetailView$3(this, interpolator, endScale, startScale, endTranslateX, startTranslateX, endTranslateY, startTranslateY));
    }

    /**
     * Distance between pointers 0 and 1, for example offsets 3 and 4 give 5. It is only called
     * when a second pointer is down.
     */
    private static float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the caller's PointF instead of returning a new
     * one.
     */
    private static void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Distance of the first pointer from startPoint, used with the 50 px tap threshold.
     */
    private float movedDistance(MotionEvent m) {
        float x = m.getX(0) - startPoint.x;
        float y = m.getY(0) - startPoint.y;
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Milliseconds of event time since the gesture's baseline was set, used with the 200 ms tap
     * threshold.
     */
    private long elapsedSinceDown(MotionEvent m) {
        return m.getEventTime() - touchDownTime;
    }
}
