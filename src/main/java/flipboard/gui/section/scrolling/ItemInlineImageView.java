/*
 * Lays out one feed item as a vertical stack: profile bar, title, an optional author line, an
 * excerpt that wraps beside an image on the right, and an action bar at the bottom. bind fills
 * each child from the FeedItem and passes the item on to the profile and action bars. onMeasure
 * sizes the children and adds up their heights, and onLayout places them top down from those
 * measured sizes. onMeasure reads feedItem, so bind must run before the first measure.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;

public class ItemInlineImageView extends ViewGroup implements PhoneItemView {
    FeedItem feedItem;
    /**
     * Pixel size of page_holder_border: added twice to the measured height and once between the
     * excerpt and the action bar in layout.
     */
    private int spacing;

    FLStaticTextView titleView;
    FLStaticTextView subtitleView;
    FLStaticTextView excerptView;
    ItemProfileBar profileBar;
    FLImageView imageView;
    ItemActionBar actionBar;

    public ItemInlineImageView(Context context) {
        super(context);
    }

    public ItemInlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemInlineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        spacing = getResources().getDimensionPixelSize(R.dimen.page_holder_border);
    }

    @Override
    public final void bind(Section section, FeedItem feedItem) {
        this.feedItem = feedItem;
        titleView.setText(feedItem.getStrippedTitle());
        SpannableString authorSpannable = ItemDisplayUtil.buildAuthorSpannable(feedItem, false);
        if (authorSpannable != null) {
            subtitleView.setText(authorSpannable);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }
        excerptView.setText(feedItem.strippedExcerptText);
        imageView.setImage(feedItem.getImage());
        profileBar.bind(section, feedItem);
        actionBar.bind(section, feedItem);
    }

    @Override
    public void setMaxHeight(int height) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int startx = getPaddingLeft();
        int y = getPaddingTop();
        // Children that are not visible add no height, so the rows below move up.
        if (profileBar.getVisibility() == VISIBLE) {
            int h = profileBar.getMeasuredHeight();
            profileBar.layout(startx, y, startx + profileBar.getMeasuredWidth(), y + h);
            y += h;
        }
        titleView.layout(startx, y, startx + titleView.getMeasuredWidth(), y + titleView.getMeasuredHeight());
        y += titleView.getMeasuredHeight();
        if (subtitleView.getVisibility() == VISIBLE) {
            subtitleView.layout(startx, y, startx + subtitleView.getMeasuredWidth(),  y + subtitleView.getMeasuredHeight());
            y += subtitleView.getVisibility() == VISIBLE ? subtitleView.getMeasuredHeight() : 0;
        }
        // Right-aligns the image inside the right padding: a width of 500, an image of 200 and
        // padding of 16 put it at x 284.
        int x = right - left - imageView.getMeasuredWidth() - getPaddingRight();
        imageView.layout(x, y, x + imageView.getMeasuredWidth(), y + imageView.getMeasuredHeight());
        // The excerpt starts at the same top as the image; the block placement set in onMeasure
        // keeps its text beside the image.
        excerptView.layout(startx, y, startx + excerptView.getMeasuredWidth(), y + excerptView.getMeasuredHeight());
        y += excerptView.getMeasuredHeight() + spacing;
        // startx drops to zero so the action bar starts at the left edge, matching its measure at
        // the full width.
        startx -= getPaddingLeft();
        actionBar.layout(startx, y, startx + actionBar.getMeasuredWidth(), y + actionBar.getMeasuredHeight());

    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int measuredHeight = 0;

        // The profile bar is measured even when not visible, but its height counts only when it is
        // visible.
        profileBar.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (profileBar.getVisibility() == VISIBLE) {
            measuredHeight += profileBar.getMeasuredHeight();
        }
        titleView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredHeight += titleView.getMeasuredHeight() + titleView.getPaddingBottom();
        if (subtitleView.getVisibility() == VISIBLE) {
            subtitleView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight += subtitleView.getMeasuredHeight() + subtitleView.getPaddingBottom();
        }

        // Without an image, neither the image nor the excerpt is measured here and no excerpt
        // height is added.
        Image image = feedItem.getImage();
        if (image != null) {
            // The image takes two fifths of the content width, the excerpt flows around it
            int w = childWidth * 2 / 5;
            int h;
            // A positive excerpt max height sets the image height. Otherwise the height follows
            // the aspect ratio: an original 800 wide and 600 high at w 200 gives h 150. An
            // unknown original width bounds the height by w instead.
            if (excerptView.getMaxHeight() > 0) {
                h = excerptView.getMaxHeight();
            } else if (image.original_width > 0) {
                h = image.original_height * w / image.original_width;
            } else {
                h = w;
            }
            imageView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            // With childWidth 500 and an image measured at 200 by 150, the excerpt gets 300 and
            // 150 for its top-right block.
            excerptView.setBlockPlacement(FLStaticTextView.BlockType.TOP_RIGHT, childWidth - imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            excerptView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The row uses the larger of the excerpt height and the computed h, not the image's
            // measured height.
            measuredHeight += Math.max(excerptView.getMeasuredHeight(), h);
        }
        // The action bar is measured at exactly the full width, padding included.
        actionBar.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredHeight += actionBar.getMeasuredHeight() + spacing * 2;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight + getPaddingTop() + getPaddingBottom());
    }
}
