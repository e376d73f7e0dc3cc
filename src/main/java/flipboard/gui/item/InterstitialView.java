/*
 * Shows a section's cover: the highest-scoring item among the first 20 entries, with group entries
 * counted by their members, supplies the image, title and attribution, and a social summary is
 * built from all entries. The view observes its Section between attach and detach; each END_UPDATE
 * message is posted to the main thread and, when its argument asks for a refresh, reruns
 * updateItem. onMeasure and onLayout stack a logo and top text from the top, title and attribution
 * from the bottom up, and stretch the image below an offset chosen by the Layout mode. On a first
 * home-feed launch, extra onboarding views replace the subtitle and summary.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.SocialFormatter;
import flipboard.gui.section.AttributionSmall;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Observer;

import java.util.HashSet;
import java.util.List;
import flipboard.gui.FLImageView$Align;
import flipboard.service.Section$Message;

/**
 * Cover view that shows the best-scoring item of a section.
 */
public class InterstitialView extends ViewGroup implements TabletItem, Observer {
    /**
     * Screen width times height, set in onFinishInflate; scoreItem caps each image's pixel count
     * at this, so on a 1080x1920 screen no score exceeds 2,073,600.
     */
    private int maxImagePixels;
    public int secondaryTextColor;
    public int highlightColor;

    /**
     * Chooses where the image starts: FULL_BLEED fills the whole view, the other two start it
     * below the top text; while measuring, IMAGE_MIDDLE also subtracts the title and attribution
     * height.
     */
    public enum Layout {
        FULL_BLEED,
        IMAGE_MIDDLE,
        IMAGE_BOTTOM,
    }

    private int lightTextColor;
    private int dimTextColor;
    private int linkColor;
    private int captionColor;
    private SocialFormatter socialFormatter;
    /**
     * Best item chosen by updateItem and returned by getItem; null until an update finds items.
     */
    private FeedItem item;
    /**
     * Set only when the onboarding layout is inflated; measuring then skips the subtitle and
     * summary, and layout places the onboarding views instead.
     */
    private boolean onboardingMode;
    public Layout layout = Layout.FULL_BLEED;
    public boolean alwaysShowTitle = false;

    private FLImageView imageView;
    public FLTextView titleView;
    private FLTextView subtitleView;
    private FLTextView summaryView;
    private View dividerView;
    public AttributionSmall attributionView;
    private ImageView logoView;

    /**
     * Filled by ButterKnife.inject in onFinishInflate; measured and laid out only in onboarding
     * mode.
     */
    protected FLStaticTextView onboardingTitle;
    protected FLStaticTextView onboardingSubtitle;
    protected FLTextView onboardingFooter;

    /**
     * This view subscribes only on attach, so the section must be assigned beforehand for the view
     * to fill itself and follow updates.
     */
    public Section section;

    public InterstitialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        socialFormatter = new SocialFormatter(context);
    }

    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        socialFormatter = new SocialFormatter(context);
    }

    public InterstitialView(Context context) {
        super(context);
        socialFormatter = new SocialFormatter(context);
    }

    /**
     * Runs once inflation ends, before the first measure, so every child field that onMeasure and
     * onLayout use is set here.
     */
    @Override
    protected void onFinishInflate() {
        imageView = (FLImageView) findViewById(R.id.cover_image);
        logoView = (ImageView) findViewById(R.id.flipboard_logo);
        titleView = (FLTextView) findViewById(R.id.cover_title);
        subtitleView = (FLTextView) findViewById(R.id.cover_subtitle);
        summaryView = (FLTextView) findViewById(R.id.cover_summary);
        attributionView = (AttributionSmall) findViewById(R.id.cover_attribution);
        dividerView = findViewById(R.id.cover_divider);

        Resources r = getResources();
        lightTextColor = r.getColor(R.color.gray_light);
        secondaryTextColor = r.getColor(R.color.gray_middle);
        dimTextColor = r.getColor(R.color.gray_dark);
        highlightColor = r.getColor(R.color.orange);
        linkColor = r.getColor(R.color.link_blue);
        captionColor = r.getColor(R.color.gray_dark);
        maxImagePixels = AndroidUtil.getScreenHeight() * AndroidUtil.getScreenWidth();
        if (BundledHomeFeedOnboarding.isInHomeFeedFirstLaunch()) {
            onboardingMode = true;
            // Inflating into this view has to precede ButterKnife.inject below, so the onboarding
            // ids exist when the injector looks them up.
            LayoutInflater.from(getContext()).inflate(R.layout.v2_fragment_item_cover_onboarding, this);
        }

        ButterKnife.inject(this);

        if (onboardingMode) {
            String termsUrl = FlipboardManager.instance.getConfig().TermsOfUseURLString;
            String privacyUrl = FlipboardManager.instance.getConfig().PrivacyPolicyURLString;

            String template = getResources().getString(R.string.v2_onboarding_cover_footer);
            // The template receives the terms-of-use URL first and the privacy URL second, and the
            // text goes to the footer through setHtmlText.
            String footerString = Format.format(template, termsUrl, privacyUrl);
            AndroidUtil.setHtmlText(onboardingFooter, footerString);
            // GONE children make measureChild return 0, so these take no room.
            subtitleView.setVisibility(GONE);
            summaryView.setVisibility(GONE);
        }
    }

    @Override
    public final void bind(Section section, FeedItem item) {
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    /**
     * Every child helper casts getLayoutParams() to MarginLayoutParams, so other params types are
     * rejected and converted through the generateLayoutParams overloads.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent with zero margins.
        return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the size offered, then measures children in the order the image offset
        // needs: logo, top text, title and attribution, image, divider, onboarding text.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Logo at top left
        measureChild(logoView, widthMeasureSpec, heightMeasureSpec, 0, false);

        // Text at top
        int topHeight = 0;
        if (!onboardingMode) {
            topHeight += measureChild(subtitleView, widthMeasureSpec, heightMeasureSpec, topHeight, false);
            topHeight += measureChild(summaryView, widthMeasureSpec, heightMeasureSpec, topHeight, false);
        }

        // Title and attribution at the bottom
        int bottomHeight = 0;
        // Each row is measured against the height left after the rows before it: in an exact
        // 1000px view with 200px of top text, a wrap_content title may use at most 800px less
        // padding and margins.
        bottomHeight += measureChild(titleView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
        bottomHeight += measureChild(attributionView, widthMeasureSpec, heightMeasureSpec, topHeight + bottomHeight, false);
        // The logo sits beside the top text, so the top row is the taller of the two; the logo's
        // own margins are not counted here.
        topHeight = Math.max(topHeight, logoView.getMeasuredHeight() + getPaddingTop());

        // Height that the image leaves free above it
        int offset = 0;
        // Example in a 1000px view with top 120 and bottom 180: a match_parent image gets exactly
        // 1000 for FULL_BLEED, 700 for IMAGE_MIDDLE and 880 for IMAGE_BOTTOM.
        switch (layout) {
            case FULL_BLEED:
                offset = 0;
                break;
            case IMAGE_MIDDLE:
                offset = topHeight + bottomHeight;
                break;
            case IMAGE_BOTTOM:
                offset = topHeight;
                break;
        }

        // With fill, padding and margins are not subtracted, so only the offset reduces the height
        // and the image may span the full width.
        measureChild(imageView, widthMeasureSpec, heightMeasureSpec, offset, true);

        // Divider covers the title and attribution, at most the image's height
        int dividerHeight = Math.min(titleView.getMeasuredHeight() + attributionView.getMeasuredHeight(), imageView.getMeasuredHeight());
        // The divider is forced to the full width and to dividerHeight; title 120 plus attribution
        // 40 under a 700px image gives 160, while a 100px image caps it at 100. These measured
        // heights exclude margins.
        int w2 = View.MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int h2 = View.MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY);
        dividerView.measure(w2, h2);

        if (onboardingMode) {
            int wh = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Title and subtitle are limited to the width right of the logo, where onLayout places
            // them; the footer may use the full width, and all take their natural height.
            int w1 = View.MeasureSpec.makeMeasureSpec(w - logoView.getMeasuredWidth(), MeasureSpec.AT_MOST);
            onboardingTitle.measure(w1, wh);
            onboardingSubtitle.measure(w1, wh);
            int w3 = View.MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
            onboardingFooter.measure(w3, wh);
        }
    }

    /**
     * Returns the height the child takes including vertical margins, or 0 when it is GONE. Without
     * fill, padding and margins are subtracted from both dimensions; offset is always subtracted
     * from the height, so stacked calls pass their running total.
     */
    private int measureChild(View child, int widthMeasureSpec, int heightMeasureSpec, int offset, boolean fill) {
        int height = 0;

        if (child.getVisibility() != GONE) {

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // These values hold space already used and go to getChildMeasureSpec as its padding
            // argument; they are not measure specs themselves.
            int childWidthMeasureSpec = 0;
            if (!fill) {
                int lr = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
                childWidthMeasureSpec += lr;
            }

            int childHeightMeasureSpec = 0;
            if (!fill) {
                int tb = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
                childHeightMeasureSpec += tb;
            }
            childHeightMeasureSpec += offset;

            int childW = getChildMeasureSpec(widthMeasureSpec, childWidthMeasureSpec, lp.width);
            int childH = getChildMeasureSpec(heightMeasureSpec, childHeightMeasureSpec, lp.height);
            child.measure(childW, childH);

            height += lp.topMargin;
            height += child.getMeasuredHeight();
            height += lp.bottomMargin;
        }

        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lay out top header
        int left = getPaddingLeft();
        int width = r - l;
        // right is the content width: with width 800 and 16px padding on each side, left is 16 and
        // right 768.
        int right = width - left - getPaddingRight();
        int top = getPaddingTop();

        // Logo at top left
        int logoBottom = layoutChildWithGravity(logoView, right, left, top, Gravity.LEFT);

        // Text at top
        int textBottom = 0;
        if (onboardingMode) {
            // Onboarding text starts at the logo's right edge and stacks downward.
            textBottom = layoutChildWithGravity(onboardingTitle, right, logoView.getRight(), top, Gravity.LEFT);
            textBottom = layoutChildWithGravity(onboardingSubtitle, right, logoView.getRight(), textBottom, Gravity.LEFT);
        } else {
            // Right-aligned and stacked; if both are GONE the helper returns its top unchanged,
            // leaving textBottom at the top padding.
            textBottom = layoutChildWithGravity(subtitleView, right, left, top, Gravity.RIGHT);
            textBottom = layoutChildWithGravity(summaryView, right, left, textBottom, Gravity.RIGHT);
        }

        // Both values are measured from the view's top including padding; the larger becomes the
        // image's top in the non-full-bleed modes.
        int topHeight = Math.max(textBottom, logoBottom);

        // Bottom up layout
        int bottom = b - t - getPaddingBottom();

        // Attribution
        bottom = layoutChildBottomUp(attributionView, left, bottom);
        // The title lands directly above the attribution, since each call returns the placed
        // child's top less its top margin.
        bottom = layoutChildBottomUp(titleView, left, bottom);

        // The image starts beneath the top text unless it is full bleed
        int offset = 0;
        // Unlike onMeasure, IMAGE_MIDDLE and IMAGE_BOTTOM both start the image at topHeight; the
        // image always reaches the view's bottom, so the title and attribution bounds lie over its
        // lower part.
        switch (layout) {
            case FULL_BLEED:
                offset = 0;
                break;
            case IMAGE_MIDDLE:
                offset = topHeight;
                break;
            case IMAGE_BOTTOM:
                offset = topHeight;
                break;
        }

        // Layout divider and image view
        dividerView.layout(0, (b - t) - dividerView.getMeasuredHeight(), width, b - t);
        // Bounds are given directly, so the image spans from offset to the bottom whatever height
        // it measured.
        imageView.layout(0, offset, width, b - t);

        // Onboarding footer ends where the image starts
        if (onboardingMode) {
            // The footer's bottom, less its bottom margin, sits at the image's top edge.
            layoutChildBottomUp(onboardingFooter, 0, offset);
        }
    }

    /**
     * Places the child at top plus its top margin and returns the next free y including both
     * margins. Example: top 16, top margin 8, height 40, bottom margin 4 place it from 24 to 64
     * and return 68; a GONE child returns top unchanged.
     */
    private static int layoutChildWithGravity(View child, int right, int left, int top, int gravity) {
        if (child.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childRight;
            int childLeft;
            int childTop;
            int childBottom;

            int width = child.getMeasuredWidth();

            // Resolve offset
            int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            switch (horizontalGravity) {
                case Gravity.CENTER_HORIZONTAL:
                    childLeft = left + (right - width) / 2;
                    break;
                case Gravity.RIGHT:
                    childLeft = right - width - lp.rightMargin;
                    break;
                default:  // fall through to Gravity.LEFT
                    childLeft = left + lp.leftMargin;
            }

            childTop = top + lp.topMargin;
            childRight = childLeft + width;
            childBottom = childTop + child.getMeasuredHeight();

            child.layout(childLeft, childTop, childRight, childBottom);

            top += lp.topMargin;
            top += child.getMeasuredHeight();
            top += lp.bottomMargin;
        }
        return top;
    }

    /**
     * Here top is the line to stack above: bottom 1000 with bottom margin 10, height 60 and top
     * margin 5 places the child from 930 to 990 and returns 925 for the next child; a GONE child
     * returns the input.
     */
    private static int layoutChildBottomUp(View child, int left, int top) {
        if (child.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int bottom = top;
            top -= lp.bottomMargin;
            top -= child.getMeasuredHeight();

            int childLeft = left + lp.leftMargin;
            int childTop = top;
            int childRight = childLeft + child.getMeasuredWidth();
            int childBottom = bottom - lp.bottomMargin;
            child.layout(childLeft, childTop, childRight, childBottom);

            top -= lp.topMargin;
        }
        return top;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (section != null) {
            // Filling right after subscribing shows content without waiting for the next
            // END_UPDATE.
            section.addObserver(this);
            updateItem(section);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (section != null) {
            section.removeObserver(this);
        }
    }

    @Override
    public final void update(Object sender, Object msg, Object arg) {
        // Sender and msg must be a Section and a Section$Message, as both are cast; the sender,
        // not the section field, is the one refreshed, and the message argument is read later as
        // an FLObject.
        Section section = (Section) sender;
        Section$Message message = (Section$Message) msg;
        if (message == Section$Message.END_UPDATE) {
            FlipboardManager.instance.postOnMainThread(new InterstitialView$1(this, arg, section));
        }
    }

    /**
     * Picks the cover item, then sets image, summary, title and attribution. Without an item list
     * a background task loads it and calls back in; an empty list leaves the view as it was.
     */
    final void updateItem(final Section section) {
        if (section == null) return;
        List<FeedItem> items = section.items;
        if (items == null) {
            FlipboardManager.instance.runInBackground("InterstitialView:updateItem", new InterstitialView$2(this, section));
            return;
        }
        if (items.isEmpty()) return;

        // A group entry is never scored itself; each of its items uses one of the 20 slots.
        int maxItemCount = 20;
        // Starting at -1 lets a usable first item scoring 0 win, while items scoring -1 never do.
        int highestScore = -1;
        FeedItem bestItem = null;
        int itemCount = 0;
        for (FeedItem thisItem : items) {
            if (itemCount >= maxItemCount) break;

            if (thisItem.isGroup()) {
                for (FeedItem groupItem : thisItem.items) {
                    if (itemCount >= maxItemCount) break;

                    int score = scoreItem(groupItem, itemCount);
                    // Strictly greater keeps the earliest of equal scores.
                    if (score > highestScore) {
                        highestScore = score;
                        bestItem = groupItem;
                    }
                    ++itemCount;
                }
            } else {
                int score = scoreItem(thisItem, itemCount);
                if (score > highestScore) {
                    highestScore = score;
                    bestItem = thisItem;
                }
                ++itemCount;
            }
        }

        if (bestItem == null) {
            // No usable item among the first 20, so the first entry is used, which may itself be a
            // group.
            bestItem = items.get(0);
        }
        setTag(bestItem);
        this.item = bestItem;

        if (bestItem != null && bestItem.hasImage()) {
            // Images hinted as nocrop are fit instead of cropped
            Image image = bestItem.getImage();
            if (image != null) {
                // An original hinted nocrop switches the image to FIT alignment.
                if (image.original_hints != null && image.original_hints.contains("nocrop")) {
                    imageView.setAlign(FLImageView$Align.FIT);
                }
                imageView.setOriginalSize(image.original_width, image.original_height);
                imageView.setImage(bestItem.getImage());
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Set the summary view; stops once the formatter reports it is done
        String summary;
        if (items != null && items.size() != 0) {
            // Unlike scoring, this walks every entry, flattening groups; each appendItem call
            // shares the same builder and seen set, and a true return ends the walk.
            StringBuilder builder = new StringBuilder();
            HashSet<String> seen = new HashSet<>();
            summaryLoop:
            for (FeedItem thisItem : items) {
                if (thisItem.isGroup()) {
                    for (FeedItem groupItem : thisItem.items) {
                        if (this.socialFormatter.appendItem(groupItem, builder, seen)) {
                            // The labeled break leaves both loops from inside a group.
                            break summaryLoop;
                        }
                    }
                } else if (this.socialFormatter.appendItem(thisItem, builder, seen)) {
                    break;
                }
            }
            summary = builder.toString();
        } else {
            summary = "";
        }
        summaryView.setText(summary);

        // Set the title
        String title = bestItem != null ? bestItem.getStrippedTitle() : null;
        // A null or empty stripped title hides the view, so measureChild skips it and it takes no
        // room.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        attributionView.bind(section, bestItem);
    }

    //  ***************************************************************************
    //  Scoring algorithms

    /**
     * Score an item on how good it is as the cover image; -1 means it can't be used.
     * <p/>
     * Items hidden on cover, NSFW items, graphics and nocrop images are excluded;
     * larger images score higher, up to the screen's pixel count.
     */
    private int scoreItem(FeedItem item, int itemNumber) {
        boolean hasImage = false;
        hasImage = !item.hideOnCover && item.nsfw <= 0;
        if (hasImage) {
            // Each check runs only while the earlier ones passed, so getImage() is called only
            // after hasImage() is true.
            hasImage = !hasImage ? hasImage : item.canShowOnCover();
            hasImage = !hasImage ? hasImage : item.hasImage();
            hasImage = !hasImage ? hasImage : !item.getImage().isGraphic();
            hasImage = !hasImage ? hasImage : !item.getImage().noCrop();
        }
        if (!hasImage) return -1;

        // Position 0 gets the lowest usable score, so any later usable item whose image has pixels
        // replaces it.
        if (itemNumber == 0) {
            // a usable first item scores 0
            return 0;
        }
        Image img = item.getImage();
        // if the image is larger than the max size, just treat it as the max size.
        int pixels = Math.min(maxImagePixels, img.getNumPixels());
        // position factor; integer division keeps it at 1 below maxItemCount
        int maxItemCount = 20;
        // Example on a 1080x1920 screen: a 1200x800 image at position 3 scores 960,000, and a
        // 4000x3000 image scores 2,073,600.
        pixels =  pixels * (1 - itemNumber/maxItemCount);
        // halve the score of nocrop images
        if (img.noCrop()) {
            pixels /= 2;
        }
        return pixels;
    }
}
