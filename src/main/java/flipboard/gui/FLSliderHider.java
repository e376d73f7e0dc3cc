package flipboard.gui;

import android.animation.TimeInterpolator;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import flipboard.util.JavaUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class that tracks the vertical scrolling of list views
 * and hides/shows widgets.
 */
public class FLSliderHider {

    /**
     * One offset tracker per view id, created on that view's first scroll event while tracking.
     */
    private final Map<Integer, FLSliderHider$ScrollOffsetTracker> offsetTrackers = new HashMap<Integer, FLSliderHider$ScrollOffsetTracker>();
    /**
     * Differential sliders follow the scroll delta from any view. The others follow the clamped
     * offset of the active view. Both are sets, so adding the same slider twice has no effect.
     */
    private Set<FLSliderHider$Slider> differentialSliders = new HashSet<FLSliderHider$Slider>();
    private Set<FLSliderHider$Slider> sliders = new HashSet<FLSliderHider$Slider>();
    // Scroll distance before the sliders start to move
    public float threshold = 0;
    // If a ListView should be tracked
    private boolean tracking = false;
    private boolean initialized = false;

    // Only this view moves the non-differential sliders; -1 for any view.
    private int activeViewId = -1;
    /**
     * Last clamped position sent to the non-differential sliders. A new position is sent only when
     * it differs from this one.
     */
    private float lastPosition;
    /**
     * Running total of the scroll deltas, kept within the range. It is independent of each view's
     * absolute offset.
     */
    private float differentialPosition;
    private float rangeStart;
    private float rangeEnd;
    /** The height set by setOffset: the range tracked, and the lowest position listeners get. */
    private int offset;
    /** A view that moveTo moves along with the one it is given. */
    public View slider;

    private static final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public FLSliderHider() {
    }

    /**
     * Adds a slider to the list of sliders that is notified by this
     * {@code FLSliderHider}.
     * @param slider The {@code Slider} to add.
     */
    public final void addSlider(FLSliderHider$Slider slider) {
        // DIFFERENTIAL sliders go in their own set. Every other tracking type goes into sliders.
        if (slider.trackingType == FLSliderHider$ScrollTrackingType.DIFFERENTIAL) {
            differentialSliders.add(slider);
        } else {
            sliders.add(slider);
        }
    }

    /** Tracks scrolling over the given height; position listeners get it as their lowest position. */
    public final void setOffset(int offset) {
        this.offset = offset;
        startTracking(offset);
    }

    /** Adds a slider that is told its position in pixels. */
    public final void addListener(FLSliderHider$OnPositionChangedListener listener) {
        listener.hider = this;
        addSlider(listener);
    }

    final void notifyPositionChanged(FLSliderHider$OnPositionChangedListener listener, float fraction) {
        int positionMax = (int) (rangeStart - rangeEnd);
        listener.onPositionChanged(positionMax, offset, positionMax, Math.round(fraction * positionMax), this);
    }

    /** Moves the view, and the slider with it, to a vertical offset: 0 shown, negative up out of sight. */
    public final void moveTo(View view, int offset) {
        view.setTranslationY(offset);
        if (slider != null && slider != view) {
            slider.setTranslationY(offset);
        }
    }

    /**
     * Starts tracking scrolling from offset {@code 0} to {@code -hideThreshold}.
     * @param hideThreshold The scroll distance over which the sliders move.
     */
    public final void startTracking(float hideThreshold) {
        // The range runs from 0 down to -hideThreshold. Expects a non-zero hideThreshold, because
        // notifySliders divides by the width of the range.
        rangeStart = 0;
        rangeEnd = -hideThreshold;
        tracking = true;
    }

    /**
     * The listener method that tracks scrolling.
     * @param event Information about the view that has been scrolled.
     */
    public final void onListViewScroll(FLSliderHider$OnListViewScrollEvent event) {
        FLSliderHider$ScrollOffsetTracker offsetTracker;
        final float newOffset, lastOffset;

        int viewId = event.viewId;
        SparseIntArray array = event.offsets;

        // Events that arrive before startTracking are ignored and create no trackers.
        if (tracking) {
            offsetTracker = offsetTrackers.get(viewId);
            if (offsetTracker == null) {
                offsetTracker = new FLSliderHider$ScrollOffsetTracker(this);
                offsetTrackers.put(viewId, offsetTracker);
            }
            // The old offset is read before update so that the change made by this event is known.
            lastOffset = offsetTracker.offset;
            offsetTracker.update(array);
            newOffset = offsetTracker.offset;

            if (threshold == 0) {
                notifySliders(viewId, lastOffset, newOffset);
            } else {
                // A dead zone of threshold: offsets above -threshold count as 0, and those below
                // are shifted up by threshold. With threshold 50, -80 becomes -30 and -20 becomes
                // 0.
                notifySliders(viewId,
                        (lastOffset < -threshold ? lastOffset + threshold : 0),
                        (newOffset < -threshold ? newOffset + threshold : 0));
            }
        }
    }

    private void notifySliders(int viewId, float lastOffset, float newOffset) {
        float last = lastPosition;
        float position = JavaUtil.clamp(newOffset, rangeStart, rangeEnd);
        // The position is sent only for the active view, or for any view when activeViewId is -1.
        if ((activeViewId == -1 || activeViewId == viewId) && position != last) {
            lastPosition = position;
            // Fraction of the range: 0 at rangeStart, 1 at rangeEnd. With hideThreshold 100,
            // position -25 gives (-25 - 0) / (-100 - 0) = 0.25.
            last = (lastPosition - rangeStart) / (rangeEnd - rangeStart);
            for (FLSliderHider$Slider slider : sliders) {
                slider.setPosition(last);
            }
        }

        float diff = differentialPosition;
        // The delta is added to the accumulated position, so reversing the scroll moves these
        // sliders back at once. From -100, a +30 delta gives -70, a fraction of 0.7.
        differentialPosition = JavaUtil.clamp(newOffset - lastOffset + diff, rangeStart, rangeEnd);
        if (differentialPosition != diff) {
            diff = (differentialPosition - rangeStart) / (rangeEnd - rangeStart);
            for (FLSliderHider$Slider slider : differentialSliders) {
                slider.setPosition(diff);
            }
        }
    }
}
