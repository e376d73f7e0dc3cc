/*
 * Cycles an item's inline pictures through two stacked image views. showNext loads the next
 * picture into the back view, brings it to the front and fades it in while it scales to 1.15 and
 * drifts sideways. When that animation ends normally, showNext runs again, which keeps the loop
 * going. bind and detaching cancel the running animations, and the end listener then stops the
 * chain. bind does not check MIN_IMAGES: with one picture it is shown once, and any picture at all
 * starts the loop.
 */
package flipboard.gui.section.scrolling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * A post with several pictures, shown one after another, each slowly zooming and drifting (the
 * "Ken Burns" effect) and fading into the next.
 */
public class AlbumViewKenBurns extends FrameLayout implements PhoneItemView {

    /** Fewer pictures than this are no album. */
    private static final int MIN_IMAGES = 3;
    /**
     * Duration of each picture's fade, zoom and drift, in milliseconds.
     */
    private static final long SHOW_MILLIS = 5000;
    /**
     * The two views take turns; front is the index of the one currently on top.
     */
    private final FLImageView[] imageViews = new FLImageView[2];
    private final List<FeedItem> images = new ArrayList<FeedItem>();
    /**
     * Index in images of the picture showNext loads next.
     */
    private int next;
    private int front;

    public AlbumViewKenBurns(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new FLImageView(context);
            addView(imageViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Whether the item has enough pictures for an album. */
    public static boolean canDisplay(FeedItem item) {
        return imagesOf(item).size() >= MIN_IMAGES;
    }

    private static List<FeedItem> imagesOf(FeedItem item) {
        // Only inline items that have an image count; the item's own image does not.
        List<FeedItem> result = new ArrayList<FeedItem>();
        if (item.inlineItems != null) {
            for (FeedItem inline : item.inlineItems) {
                if (inline.hasImage()) {
                    result.add(inline);
                }
            }
        }
        return result;
    }

    @Override
    public void bind(Section section, FeedItem item) {
        setTag(item);
        for (FLImageView imageView : imageViews) {
            // Cancelling marks each old listener as canceled, so its end callback won't chain into
            // the new list.
            imageView.animate().cancel();
        }
        images.clear();
        images.addAll(imagesOf(item));
        // front is not reset, so the alternation continues from whichever view is on top.
        next = 0;
        if (!images.isEmpty()) {
            showNext();
        }
    }

    @Override
    public void setMaxHeight(int availableHeight) {
        getLayoutParams().height = availableHeight;
    }

    /** Fades the next picture in over the one shown and lets it zoom and drift while shown. */
    private void showNext() {
        final FLImageView incoming = imageViews[1 - front];
        incoming.setImage(images.get(next).getImage());
        // Wraps around: with 3 pictures, after index 2 is shown next becomes 0.
        next = (next + 1) % images.size();
        front = 1 - front;
        incoming.bringToFront();
        // The view being reused ended its last turn zoomed and shifted, so its alpha, scale and
        // offset are reset first.
        incoming.setAlpha(0f);
        incoming.setScaleX(1f);
        incoming.setScaleY(1f);
        incoming.setTranslationX(0f);
        // The direction alternates with the parity of the new next index. For example, after index
        // 0, next is 1, so the drift is -36 on a 720-wide view. Before the first layout the width
        // is 0, so there is no drift.
        float drift = (next % 2 == 0 ? 1 : -1) * getWidth() * 0.05f;
        incoming.animate().alpha(1f).scaleX(1.15f).scaleY(1.15f).translationX(drift).setDuration(SHOW_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    // A cancelled animation still gets onAnimationEnd, so this per-animation flag
                    // tells a cancel apart from a normal finish.
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Stops the loop when the view is detached or there is only one picture.
                        if (!canceled && isAttachedToWindow() && images.size() > 1) {
                            showNext();
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (FLImageView imageView : imageViews) {
            imageView.animate().cancel();
        }
    }
}
