/*
 * Lays a feed item's image across the full width and overlays its text on the image. The profile
 * bar sits at the top over a top gradient, and the title, subtitle and action bar stack up from
 * the image's bottom over a bottom gradient. bind must run before measuring, because it stores the
 * image whose aspect height onMeasure uses. The view is exactly as tall as the measured image,
 * which is bounded by maxHeight. onMeasure and onLayout measure and place every child by hand.
 */
package flipboard.gui.section.scrolling;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

public class FullBleedView extends FrameLayout implements PhoneItemView {
    FLStaticTextView titleView;
    FLTextView subtitleView;
    FLImageView imageView;
    ItemProfileBar profileBar;
    ItemActionBar actionBar;
    View gradientBottom;
    View gradientTop;

    /**
     * Zero means unset; onMeasure then uses the screen height minus the vertical padding.
     */
    public int maxHeight;
    public Image image;
    /**
     * Inset in pixels between the image edge and the overlaid text, read from a dimension
     * resource.
     */
    public int padding;

    public FullBleedView(Context context) {
        super(context);
    }

    public FullBleedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullBleedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        padding = getResources().getDimensionPixelSize(R.dimen.page_holder_border);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        if (item.title == null)
            this.titleView.setVisibility(View.GONE);
        else {
            this.titleView.setVisibility(View.VISIBLE);
            // limit title number of lines depending on type of item
            if (item.isImage())
                this.titleView.setMaxLines(3);
            else
                this.titleView.setMaxLines(4);
            this.titleView.setText(item.title);
        }

        this.titleView.setText(item.title);

        image = item.getImage();
        imageView.setImage(image);

        SpannableString authorName = ItemDisplayUtil.buildAuthorSpannable(item, true);
        if (authorName != null) {
            this.subtitleView.setText(authorName);
            this.subtitleView.setVisibility(View.VISIBLE);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }

        this.profileBar.setInverted(true);
        this.profileBar.bind(section, item);
        // Read after profileBar.bind, so the top gradient follows the visibility that bind left
        // the bar with.
        if (this.profileBar.getVisibility() != View.GONE) {
            this.gradientTop.setVisibility(View.VISIBLE);
        } else {
            this.gradientTop.setVisibility(View.GONE);
        }
        this.actionBar.setInverted(true);
        this.actionBar.bind(section, item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Take outer view padding out of the available width/height
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int topBottomPadding = getPaddingTop() + getPaddingBottom();
        if (maxHeight == 0) {
            maxHeight = AndroidUtil.getScreenHeight((Activity) getContext()) - topBottomPadding;
        }

        // Example with maxHeight 1600: an aspect height of 1200 gives 0.75, so the image is forced
        // to exactly 1600; 800 gives 0.5 and is only capped at 1600; 2000 exceeds maxHeight and is
        // also capped.
        int drawableHeight = ItemDisplayUtil.getAspectHeight(availableWidth, image);
        float desiredAspectRatio = (float) drawableHeight / (float) maxHeight;
        if (drawableHeight <= maxHeight && desiredAspectRatio >= 0.70) {
            imageView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        } else {
            imageView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }

        // The text is inset by padding on both sides, and the title gets only three fifths of that
        // width, for example 600 of 1000 pixels.
        int textWidth = availableWidth - (padding * 2);
        profileBar.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        if (gradientTop.getVisibility() != View.GONE) {
            // The top gradient is twice the profile bar's height, so profileBar must be measured
            // first.
            gradientTop.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(profileBar.getMeasuredHeight() * 2, MeasureSpec.EXACTLY));
        }
        titleView.measure(MeasureSpec.makeMeasureSpec(((textWidth * 3) / 5), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        subtitleView.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        actionBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Measured last because its height, the action bar plus twice the title and subtitle
        // heights, depends on those three views.
        gradientBottom.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(actionBar.getMeasuredHeight() + ((titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight()) * 2), MeasureSpec.EXACTLY));

        // The text overlays the image and adds no height of its own.
        setMeasuredDimension(width, imageView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout starts at the padding origin, and every child is placed relative to the image's
        // bounds.
        int l = getPaddingLeft();
        int t = getPaddingTop();

        int right2 = l + imageView.getMeasuredWidth();
        int bottom2 = t + imageView.getMeasuredHeight();
        imageView.layout(l, t, right2, bottom2);
        // The bottom gradient's lower edge lines up with the image's lower edge.
        gradientBottom.layout(l, bottom2 - gradientBottom.getMeasuredHeight(), right2, bottom2);
        if (gradientTop.getVisibility() != View.GONE) {
            gradientTop.layout(l, t, right2, gradientTop.getMeasuredHeight());
        }

        int profileBarTop = t + padding;
        // The text stacks upward from padding above the image bottom. Example with top 0, image
        // 1600, padding 20, action bar 100, subtitle 50 and title 150: the action bar spans 1480
        // to 1580, the subtitle 1430 to 1480 and the title 1280 to 1430.
        int bottomOfText = bottom2 - padding;
        int actionBarTop = bottomOfText - actionBar.getMeasuredHeight();
        int textLeft = l + padding;
        actionBar.layout(l, actionBarTop, actionBar.getMeasuredWidth(), bottomOfText);
        profileBar.layout(textLeft, profileBarTop, textLeft + profileBar.getMeasuredWidth(), profileBarTop + profileBar.getMeasuredHeight());

        int subtitleTop = actionBarTop - subtitleView.getMeasuredHeight();
        subtitleView.layout(textLeft, subtitleTop, textLeft + subtitleView.getMeasuredWidth(), actionBarTop);
        int titleBottom = subtitleTop;
        int titleTop = titleBottom - titleView.getMeasuredHeight();
        titleView.layout(textLeft, titleTop, textLeft + titleView.getMeasuredWidth(), titleBottom);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure; a nonzero value stops onMeasure from falling back to
        // the screen height.
        this.maxHeight = maxHeight;
    }
}
