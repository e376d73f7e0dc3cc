/*
 * A compact attribution row that shows a title for the item's author or source and, when flipping
 * is allowed, a flip button. ButterKnife fills the three view fields once inflation finishes, so
 * bind and setInverted only work after that. bind sets the text and flip-button visibility from
 * the item, and setInverted recolours the text and button. The last bound section and item are
 * stored.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

public class AttributionSmall extends FLRelativeLayout implements Attribution {

    // Set by AttributionSmall$$ViewInjector
    FLTextView titleTextView;
    FLImageView serviceIconImageView;
    FLCameleonImageView flipButton;

    private Section section;
    private FeedItem feedItem;

    /**
     * Set only by setInverted and read back by isInverted; bind does not apply it.
     */
    private boolean inverted;

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run after super.onFinishInflate, when the children exist; it sets titleTextView,
        // serviceIconImageView and flipButton through AttributionSmall$$ViewInjector.
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section section, FeedItem feedItem) {
        this.feedItem = feedItem;
        this.section = section;
        setTag(feedItem);

        // The title comes from the primary item: its author section link's title when a link
        // exists, otherwise ItemDisplayUtil.getAuthorOrSource of that item.
        FeedItem item = feedItem.getPrimaryItem();
        FeedSectionLink link = feedItem.getPrimaryItem().getAuthorSectionLink();
        if (link != null) {
            titleTextView.setText(link.title);
        } else {
            titleTextView.setText(ItemDisplayUtil.getAuthorOrSource(item));
        }

        // All three checks must pass: the item can share its link, the application can flip, and
        // flipping is not disabled. bind never hides the button, so otherwise it keeps whatever
        // visibility it already had.
        if (feedItem.canShareLink && FlipboardApplication.instance.canFlip()) {
            if (!FlipboardManager.isFlippingDisabled()) {
                flipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setDrawTopDivider(boolean drawDivider) {
    }

    @Override
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        AndroidUtil.tintImage(flipButton, inverted, false);
        // One flag drives both: inverted picks the dark text colour and the matching flip-button
        // tint, not inverted the light ones.
        int textColor = getResources().getColor(inverted ? R.color.attribution_text_dark : R.color.attribution_text_light);
        titleTextView.setTextColor(textColor);
    }

    @Override
    public final void reset() {

    }

    @Override
    public final boolean isInverted() {
        return inverted;
    }
}
