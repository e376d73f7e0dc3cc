/*
 * Fills a caption card from a feed item and colors it for a light or dark look chosen by inverted.
 * Both bind and setInverted pass the flag to the profile and action bars and reapply the title and
 * background colors, so changing the flag after bind takes effect at once.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * PhoneItemView for displaying FeedItems that are just images with captions.
 */
public class CaptionView extends LinearLayout implements PhoneItemView {
    FLStaticTextView titleView;
    FLTextView subtitleView;
    FLImageView imageView;
    ItemProfileBar profileBar;
    ItemActionBar itemActionBar;

    /**
     * Read on each bind; assigning it directly, unlike calling setInverted, shows only at the next
     * bind.
     */
    public boolean inverted;

    public CaptionView(Context context) {
        super(context);
    }

    public CaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.titleView.setText(item.title);

        this.imageView.setImage(item.getImage());

        SpannableString authorName = ItemDisplayUtil.buildAuthorSpannable(item, false);
        // A null author spannable hides the subtitle with GONE.
        if (authorName != null) {
            this.subtitleView.setText(authorName);
            this.subtitleView.setVisibility(View.VISIBLE);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }

        this.profileBar.setInverted(this.inverted);
        this.profileBar.bind(section, item);

        this.itemActionBar.setInverted(this.inverted);
        this.itemActionBar.bind(section, item);

        applyTitleColor();
        applyBackgroundColor();
    }

    /**
     * Uses the injected child views, so it must not be called before onFinishInflate has run.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;

        this.profileBar.setInverted(this.inverted);
        this.itemActionBar.setInverted(this.inverted);

        applyTitleColor();
        applyBackgroundColor();
    }

    /**
     * The chosen value is a color resource id, which getColor resolves to an actual color before
     * it is applied.
     */
    private void applyBackgroundColor() {
        int backgroundColor = inverted
                ? R.color.background_dark
                : R.color.background_light;

        this.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    /**
     * The title and background colors are picked from the same flag, so they always switch
     * together.
     */
    private void applyTitleColor() {
        int titleColor = inverted
                ? R.color.caption_title_inverted
                : R.color.caption_title;

        this.titleView.setTextColor(getResources().getColor(titleColor));
    }

    @Override
    public void setMaxHeight(int height) {
        // The height of this view is not limited.
    }
}
