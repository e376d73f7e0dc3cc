/*
 * Keeps the pages in flippableViews, each also a child view, with only the one at currentViewIndex
 * visible and enabled. Insertions and removals adjust the index so the same page stays in front,
 * then call showCurrent. Flings and flipToNext, flipToPrevious and flipToTop all go through
 * flipTo, which switches the front page at once and then rotates it into place. Overlapping flips
 * are counted, so the listener hears a single settled state after the last one ends. Subclasses
 * hook in through allowsOverFlip, onRefreshRequested, onFlipFinished and onPageSettled.
 */
package flipboard.gui.flipping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of pages one at a time and flips between them, by a fling sideways or by the flip
 * methods. Each page sits in a FlippingContainer; only the page in front is visible.
 */
public class FlipTransitionViews extends FlipTransitionBase {

    private static final int FLIP_DURATION = 300;
    private final List<FlippingContainer> flippableViews = new ArrayList<FlippingContainer>();
    private final GestureDetector gestureDetector;
    /**
     * Number of flip animations started and not yet ended; it is more than one when flips overlap.
     */
    private int runningFlips;

    public FlipTransitionViews(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are left alone, so content that scrolls vertically keeps
                // them.
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling, with negative velocity, goes to the next page; a rightward one
                // goes to the previous page.
                if (velocityX < 0) {
                    flipToNext();
                } else {
                    flipToPrevious();
                }
                return true;
            }
        });
    }

    public List<FlippingContainer> getFlippableViews() {
        return flippableViews;
    }

    public int getNumberOfPages() {
        return flippableViews.size();
    }

    /** The page's own view (not its container), or null when index is out of range. */
    public View getPageView(int index) {
        return index >= 0 && index < flippableViews.size() ? flippableViews.get(index).getChild() : null;
    }

    @Override
    public View getCurrentView() {
        return getPageView(currentViewIndex);
    }

    /**
     * Puts the page at index (-1 appends). A page inserted at or before the one in front pushes
     * the front page one on, so the same page stays in front.
     */
    public FlippingContainer insertView(int index, View view) {
        FlippingContainer container = new FlippingContainer(getContext(), view);
        // Any index outside 0..size, including -1, becomes an append.
        if (index < 0 || index > flippableViews.size()) {
            index = flippableViews.size();
        }
        // Example: with pages A B C and B (index 1) in front, inserting at 1 makes B index 2, so
        // currentViewIndex becomes 2. On an empty list the index stays 0, and the first page
        // becomes the front one.
        if (index <= currentViewIndex && !flippableViews.isEmpty()) {
            currentViewIndex++;
        }
        flippableViews.add(index, container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCurrent();
        return container;
    }

    /** Removes a page; the front page stays in front when it is not the one removed. */
    public void removeView(FlippingContainer container) {
        int index = flippableViews.indexOf(container);
        if (index >= 0) {
            flippableViews.remove(index);
            // Cast to View so that ViewGroup's removeView runs rather than this overload.
            removeView((View) container);
            // Example: with A B C and C (2) in front, removing C leaves 2 out of range, so the
            // index drops to 1. Removing B while B is in front keeps index 1, so C comes to the
            // front. Removing A moves the index from 1 to 0.
            if (index < currentViewIndex || currentViewIndex >= flippableViews.size()) {
                currentViewIndex = Math.max(0, currentViewIndex - 1);
            }
            showCurrent();
        }
    }

    public boolean isFlipping() {
        return runningFlips > 0;
    }

    public int getRunningFlips() {
        return runningFlips;
    }

    public void setCurrentViewIndex(int index) {
        // Only the lower bound is applied here; restoreCurrentView applies the upper one as well.
        currentViewIndex = Math.max(0, index);
        showCurrent();
    }

    /** After the pages changed, puts the front page back in range and in front. */
    public void restoreCurrentView() {
        // On an empty list min gives -1, and max lifts it back to 0.
        currentViewIndex = Math.max(0, Math.min(currentViewIndex, flippableViews.size() - 1));
        showCurrent();
    }

    /** Redraws every page, after delayMs (0 redraws now). */
    public void invalidatePages(int delayMs) {
        Runnable redraw = new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, so with a delay it includes pages added
                // in the meantime.
                for (FlippingContainer container : flippableViews) {
                    container.invalidate();
                }
            }
        };
        if (delayMs > 0) {
            FlipboardManager.instance.postDelayed(delayMs, redraw);
        } else {
            redraw.run();
        }
    }

    public void flipToNext() {
        // On the last page nothing happens.
        if (currentViewIndex < flippableViews.size() - 1) {
            flipTo(currentViewIndex + 1, FlipTransitionBase$Direction.NEXT);
        }
    }

    /** On the first page a flip back over the edge asks for a refresh instead. */
    public void flipToPrevious() {
        if (currentViewIndex > 0) {
            flipTo(currentViewIndex - 1, FlipTransitionBase$Direction.PREVIOUS);
        } else if (!allowsOverFlip()) {
            onRefreshRequested();
        }
    }

    public void flipToTop() {
        if (currentViewIndex > 0) {
            flipTo(0, FlipTransitionBase$Direction.PREVIOUS);
        }
    }

    /** A screenshot of the page at index, or null when it is not laid out. Release it after use. */
    public FlippingBitmap getPageBitmap(int index) {
        // The bitmap comes from the shared pool; pass it to ViewScreenshotCreator.release when
        // done so it can be reused.
        return index >= 0 && index < flippableViews.size() ? ViewScreenshotCreator.instance.capture(flippableViews.get(index)) : null;
    }

    /** Turns the new front page in from the side it comes from. */
    private void flipTo(final int index, FlipTransitionBase$Direction direction) {
        // Counted before the listener is told, so isFlipping already returns true during its
        // callbacks.
        runningFlips++;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(2);
        }
        // The index and visibility change before the animation, so the new page is in front at
        // once and only its rotation is animated.
        currentViewIndex = index;
        showCurrent();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
        View front = flippableViews.get(index);
        // NEXT starts the page at 90 degrees and PREVIOUS at -90, both edge-on to the viewer; each
        // turns to 0 over FLIP_DURATION ms.
        front.setRotationY(direction == FlipTransitionBase$Direction.NEXT ? 90 : -90);
        front.animate().rotationY(0).setDuration(FLIP_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the counter still comes down.
                runningFlips--;
                onFlipFinished();
                // Only the end of the last overlapping flip reports state 0 and calls
                // onPageSettled; onFlipFinished runs for every flip.
                if (runningFlips == 0) {
                    onPageSettled();
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrollStateChanged(0);
                    }
                }
            }
        });
    }

    private void showCurrent() {
        for (int i = 0; i < flippableViews.size(); i++) {
            FlippingContainer container = flippableViews.get(i);
            container.enabled = i == currentViewIndex;
            // Hidden pages are INVISIBLE, not GONE, so they stay laid out and keep a size for
            // getPageBitmap.
            container.setVisibility(i == currentViewIndex ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes over touches only when the detector reports a horizontal fling; until then the
        // page handles them.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns true so the rest of the gesture keeps arriving here and the detector sees all of
        // it.
        return true;
    }

    /** Whether a flip back from the first page just bounces rather than asking for a refresh. */
    protected boolean allowsOverFlip() {
        return true;
    }

    /** Called when the user flips back over the first page. */
    protected void onRefreshRequested() {
    }

    /** Called when the last running flip has ended and a page rests in front. */
    public void onPageSettled() {
    }

    /** Called at the end of each flip. */
    protected void onFlipFinished() {
    }
}
