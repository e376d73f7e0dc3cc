/*
 * Adds an image frame, a title and an excerpt to a host view group, and positions them with one
 * routine that both measure and layout call, so the measured and placed frames always agree. The
 * placement comes from currentLayout. A forced layout set by setLayout wins. Otherwise an image
 * without a positive size gives no image, a full-page item gives full bleed, and the image's shape
 * picks top or right. bind stores the item that both currentLayout and the aspect-height
 * calculation read.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Image;

/**
 * Phone placement of a post: the image on top, on the right, behind the text (full bleed) or not
 * at all. It is chosen from the image's shape unless a layout was forced.
 */
public class PostItemPhone implements PostItem$ItemLayout {

    /** Vertical/horizontal gap between the parts, in pixels. */
    private final int padding;
    public final ViewGroup container;
    public final FrameLayout imageFrame;
    public final FLImageView imageView;
    private final FLStaticTextView titleView;
    private final FLStaticTextView excerptView;
    /** True while forcedLayout, not the image, decides the layout. */
    public boolean layoutOverridden;
    /**
     * If layoutOverridden is true but this is null, currentLayout falls back to choosing from the
     * image.
     */
    public PostItemPhone$Layout forcedLayout;
    private FeedItem item;

    public PostItemPhone(ViewGroup container) {
        this.container = container;
        Context context = container.getContext();
        // 8 density-independent pixels converted to pixels and truncated; for example, density 2
        // gives 16.
        padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        imageFrame = new FrameLayout(context);
        imageView = new FLImageView(context);
        // The image fills the frame, so the frame's measured size sets the image's size.
        imageFrame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        titleView = new FLStaticTextView(context);
        excerptView = new FLStaticTextView(context);
        // Added in the order image, title, excerpt, so the texts draw above the image when
        // FULL_BLEED overlaps them.
        container.addView(imageFrame);
        container.addView(titleView);
        container.addView(excerptView);
    }

    /** Forces a layout; the next layout pass uses it. */
    public void setLayout(PostItemPhone$Layout layout) {
        layoutOverridden = true;
        forcedLayout = layout;
        imageFrame.setVisibility(layout == PostItemPhone$Layout.NO_IMAGE ? View.GONE : View.VISIBLE);
        // Before any bind, item is null and no image is loaded; for NO_IMAGE the frame is hidden,
        // so no image is set.
        if (item != null && layout != PostItemPhone$Layout.NO_IMAGE) {
            imageView.setImage(item.getImage());
        }
        container.requestLayout();
    }

    @Override
    public void bind(FeedItem item) {
        this.item = item;
        titleView.setText(item.title);
        excerptView.setText(item.getStrippedExcerptText());
        imageView.setImage(item.getImage());
        // The image is set even when the frame ends up hidden, so a later forced layout can show
        // it.
        imageFrame.setVisibility(currentLayout() == PostItemPhone$Layout.NO_IMAGE ? View.GONE : View.VISIBLE);
    }

    /** The forced layout, else the one the image's shape suggests. */
    private PostItemPhone$Layout currentLayout() {
        if (layoutOverridden && forcedLayout != null) {
            return forcedLayout;
        }
        Image image = item != null ? item.getImage() : null;
        // An image with a missing or non-positive original size counts as no image.
        if (image == null || image.original_width <= 0 || image.original_height <= 0) {
            return PostItemPhone$Layout.NO_IMAGE;
        }
        if (item.wantsFullPage && !item.disableFullBleed) {
            return PostItemPhone$Layout.FULL_BLEED;
        }
        // Square images count as wide: 600x600 gives IMAGE_TOP and 400x600 gives IMAGE_RIGHT.
        // IMAGE_RIGHT_FULL_HEIGHT is never chosen here, only through setLayout.
        return image.original_width >= image.original_height ? PostItemPhone$Layout.IMAGE_TOP : PostItemPhone$Layout.IMAGE_RIGHT;
    }

    @Override
    public void measure(int width, int height) {
        // Runs the full calculation and measures the parts but does not place them.
        layout(width, height, false);
    }

    @Override
    public void layout(int width, int height) {
        layout(width, height, true);
    }

    /** Works out each part's frame; measures the parts, and places them when place is set. */
    private void layout(int width, int height, boolean place) {
        PostItemPhone$Layout layout = currentLayout();
        int textLeft = padding;
        int textTop = padding;
        int textRight = width - padding;
        // The defaults serve NO_IMAGE: the text spans the width inside the padding, and the image
        // frame gets a 0x0 size.
        int imageLeft = 0, imageTop = 0, imageRight = 0, imageBottom = 0;
        int titleColor = Color.BLACK;
        switch (layout) {
            case IMAGE_TOP:
                imageRight = width;
                // For example, a height of 704 with 16-pixel padding gives an image from 0 to 352,
                // and the text starts at 368.
                imageBottom = height / 2;
                textTop = imageBottom + padding;
                break;
            case IMAGE_RIGHT:
                // For example, a width of 720 with 16-pixel padding puts the image from 480 to 704
                // and ends the text at 464. The image height is getAspectHeight for a width of
                // 224.
                imageLeft = width * 2 / 3;
                imageTop = padding;
                imageRight = width - padding;
                imageBottom = padding + ItemDisplayUtil.getAspectHeight(imageRight - imageLeft, item != null ? item.getImage() : null);
                textRight = imageLeft - padding;
                break;
            case IMAGE_RIGHT_FULL_HEIGHT:
                imageLeft = width / 2;
                imageRight = width;
                imageBottom = height;
                textRight = imageLeft - padding;
                break;
            case FULL_BLEED:
                imageRight = width;
                imageBottom = height;
                // The image fills the whole area, and the text starts two thirds down, drawn white
                // over it.
                textTop = height * 2 / 3;
                titleColor = Color.WHITE;
                break;
            default:
                break;
        }
        titleView.setTextColor(titleColor);
        excerptView.setTextColor(titleColor);
        // Clamped at zero in case the padding takes up more than the width.
        int textWidth = Math.max(0, textRight - textLeft);
        measureExactly(imageFrame, imageRight - imageLeft, imageBottom - imageTop);
        // The title gets an exact width but only an upper bound on height, so its height follows
        // its text.
        titleView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height - textTop), View.MeasureSpec.AT_MOST));
        int excerptTop = textTop + titleView.getMeasuredHeight() + padding;
        // The excerpt fills the space down to one padding above the bottom. For example, height
        // 704, excerptTop 500 and padding 16 give 188.
        measureExactly(excerptView, textWidth, Math.max(0, height - padding - excerptTop));
        if (place) {
            imageFrame.layout(imageLeft, imageTop, imageRight, imageBottom);
            // The text views span textLeft to textRight, which match textWidth unless that width
            // was clamped to zero.
            titleView.layout(textLeft, textTop, textRight, textTop + titleView.getMeasuredHeight());
            excerptView.layout(textLeft, excerptTop, textRight, excerptTop + excerptView.getMeasuredHeight());
        }
    }

    private static void measureExactly(View view, int width, int height) {
        // Negative sizes, for example from a small height, are measured as zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
    }
}
