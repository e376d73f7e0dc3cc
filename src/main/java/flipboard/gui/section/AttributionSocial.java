/*
 * A social attribution block whose title reads as the original item's author on its social
 * service, with the author in bold, beside a service icon and above a row of like, reply and share
 * buttons. The buttons are rebuilt on every bind from the original item's flags. onMeasure and
 * onLayout stack the icon-and-title line above the button row. updateButtons then restyles the
 * buttons only when the like state, the presence of likes or the inversion has changed, tracked in
 * fields inherited from AttributionBase. Clicking the block itself opens the social card.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.SocialHelper;

import java.util.ArrayList;

public class AttributionSocial extends AttributionBase {

    /**
     * The original of the bound item's primary item; the click handlers and updateButtons act on
     * it. It stays null until the first bind, which setInverted checks.
     */
    FeedItem originalItem;

    public AttributionSocial(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a FlipboardActivity, or this cast throws a ClassCastException.
        activity = (FlipboardActivity) context;
        buttons = new ArrayList<>();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // originalItem and section are read when the click happens, so a click always uses
                // the latest bind.
                SocialHelper.openSocialCard(originalItem, section, activity, UsageEventV2.SocialCardNavFrom.layout_button);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleTextView = (FLTextView) findViewById(R.id.title);
        serviceIconImageView = (FLImageView) findViewById(R.id.service_icon);
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section section, FeedItem fi) {
        this.feedItem = fi;
        this.section = section;
        setTag(fi);

        primaryItem = fi.getPrimaryItem();
        originalItem = primaryItem.getOriginal();
        // The lookup may return null. The title then falls back to the raw service name, and the
        // icon is hidden.
        ConfigService service = FlipboardManager.instance.getConfigService(originalItem.socialServiceName());

        titleTextView.setVisibility(View.VISIBLE);
        String authorDisplayName = originalItem.getAuthorDisplayName();
        String message = Format.format(getResources().getString(R.string.attribution_social), authorDisplayName, service != null ? service.displayName() : originalItem.socialServiceName());
        SpannableString string = new SpannableString(message);
        // The span bolds as many leading characters as the author name has, for example 0 to 3 for
        // "Ann". That matches the name only when the formatted message starts with it, and a null
        // author name throws here.
        string.setSpan(new StyleSpan(Typeface.BOLD), 0, authorDisplayName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleTextView.setText(string);
        // The icon is hidden for the "googlereader" service, for a missing service config or for a
        // config without an icon URL.
        if (originalItem.service.equals("googlereader") || service == null || service.icon64URL == null) {
            serviceIconImageView.setVisibility(View.GONE);
        } else {
            serviceIconImageView.setImage(service.icon64URL);
        }

        // Each bind inflates new buttons and adds them to this view and to the buttons list, in
        // place of the previous bind's.
        for (View button : buttons) {
            // Old buttons must leave the view hierarchy before the list is cleared; otherwise they
            // would stay on screen, no longer measured or laid out.
            removeView(button);
        }
        buttons.clear();
        if (originalItem.canLike) {
            // Inflated with no parent, so it is attached explicitly with addView.
            likeButton = (AttributionButtonWithText) View.inflate(activity, R.layout.attribution_button, null);
            likeButton.setId(R.id.attribution_like_button);
            addView(likeButton);
            buttons.add(likeButton);
            // The click handler reads the item back from this tag, toggles its like and then calls
            // updateButtons, which sees the changed isLiked and reconfigures the button.
            likeButton.setTag(originalItem);
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.toggleLike((FeedItem) v.getTag(), activity, section);
                    updateButtons();
                }
            });
        }

        if (originalItem.canReply) {
            replyButton = (AttributionButtonWithText) View.inflate(activity, R.layout.attribution_button, null);
            replyButton.setId(R.id.attribution_comment_button);
            buttons.add(replyButton);
            replyButton.setTag(fi);
            addView(replyButton);
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialHelper.openSocialCard(originalItem, section, activity, UsageEventV2.SocialCardNavFrom.layout_button);
                }
            });
        }

        if (originalItem.canShare(service)) {
            shareButton = (AttributionButtonWithText) View.inflate(activity, R.layout.attribution_button, null);
            shareButton.setId(R.id.attribution_share_button);
            addView(shareButton);
            buttons.add(shareButton);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the bound item fi, not originalItem.
                    SocialHelper.shareWithService(activity, section, fi);
                }
            });
        }

        // Commentary is bound only when the item can be liked or replied to.
        if (originalItem.canReply || originalItem.canLike) {
            bindCommentary(originalItem.commentary);
        }

        // Resetting initialized makes updateButtons configure every newly inflated button and the
        // title colour, whatever state was last recorded.
        initialized = false;
        updateButtons();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Everything starts spacing below the top. Example: spacing 8, paddingLeft 10, icon width
        // 20, title height 30. The icon spans x 10 to 30, the title starts at x 38, and the
        // buttons start at x 38, y 8+30+10=48.
        int currentWidth = 0;
        int currentHeight = 0;
        currentHeight += spacing;

        currentWidth = paddingLeft;
        if (serviceIconImageView.getVisibility() != View.GONE) {
            currentWidth += serviceIconImageView.getMeasuredWidth();
        }
        // A hidden icon is still laid out, with zero width, and the title is then placed just
        // spacing past paddingLeft.
        serviceIconImageView.layout(paddingLeft, currentHeight, currentWidth, currentHeight + serviceIconImageView.getMeasuredHeight());

        currentWidth += spacing;
        titleTextView.layout(currentWidth, currentHeight, currentWidth + titleTextView.getMeasuredWidth(), currentHeight + titleTextView.getMeasuredHeight());

        // paddingLeft doubles as the vertical gap between the title and the buttons.
        currentHeight = currentHeight + titleTextView.getMeasuredHeight() + paddingLeft;

        layoutButtons(currentWidth, currentHeight, buttons);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the title, the service icon and the row of buttons.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The icon's measured width here comes from the previous pass, because the icon is only
        // measured below, once the title height is known. Before any pass it is 0.
        int widthWithPadding = width - serviceIconImageView.getMeasuredWidth() - spacing * 2;
        int currentHeight = 0;

        if (titleTextView.getVisibility() != View.GONE) {
            titleTextView.measure(MeasureSpec.makeMeasureSpec(widthWithPadding, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            currentHeight += titleTextView.getMeasuredHeight();
            currentHeight += spacing;
        }

        if (serviceIconImageView.getVisibility() != View.GONE) {
            // The icon is a square whose side is the title's measured height.
            int iconSize = titleTextView.getMeasuredHeight();
            serviceIconImageView.measure(
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        }

        int buttonSize = getResources().getDimensionPixelSize(R.dimen.attribution_button_height);
        int buttonHeight = 0;
        for (View button : buttons) {
            if (button.getVisibility() != View.GONE) {
                // Each button gets an exact height from the dimension resource and whatever width
                // it wants. buttonHeight ends as the last visible button's height, or 0 with none.
                button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
                buttonHeight = button.getMeasuredHeight();
            }
        }

        // The extra spacing is added only when the title counted. Example: title 30, spacing 8,
        // buttons 40 give 30+8+8+40=86. The given width is always used as is.
        if (currentHeight > 0)
            currentHeight += spacing;

        setMeasuredDimension(width, currentHeight + buttonHeight);
    }

    @Override
    public void setDrawTopDivider(boolean drawDivider) {
    }

    @Override
    public final void reset() {

    }

    @Override
    protected final void updateButtons() {
        // hasLikes is true only when commentary exists and its likeCount is above zero.
        boolean hasLikes = originalItem.commentary != null && originalItem.commentary.likeCount > 0;
        String socialServiceName = originalItem.socialServiceName();
        // Unlike bind, a null service name falls back to "flipboard" here before the config
        // lookup.
        if (socialServiceName == null) {
            socialServiceName = "flipboard";
        }
        ConfigService service = FlipboardManager.instance.getConfigService(socialServiceName);

        // The like button is reconfigured on the first run after a bind, or when isLiked, the
        // presence of likes or inversion has changed since the last call.
        if (!initialized
                || (originalItem.isLiked != lastIsLiked) || lastHasLikes != hasLikes || lastInverted != inverted) {
            lastIsLiked = originalItem.isLiked;
            if (likeButton != null) {
                likeButton.configure(service, AttributionButtonWithText.Type.like, lastIsLiked, inverted);
            }
            lastHasLikes = hasLikes;
        }

        // Reply, share and the title colour depend only on inversion, so they are refreshed on the
        // first run or when inversion changes.
        if (!initialized || lastInverted != inverted) {
            if (replyButton != null) {
                replyButton.configure(service, AttributionButtonWithText.Type.comment, false, inverted);
            }

            if (shareButton != null) {
                shareButton.configure(service, AttributionButtonWithText.Type.share, false, inverted);
            }

            int textColor = getResources().getColor(inverted ? R.color.attribution_text_dark : R.color.attribution_text_light);
            titleTextView.setTextColor(textColor);
        }

        // The current state is recorded last so that the next call compares against it.
        initialized = true;
        lastInverted = inverted;
    }

    @Override
    public void setInverted(boolean inverted) {
        // Only a real change does anything. Before the first bind the value is just stored, and it
        // is applied when bind calls updateButtons.
        if (inverted != this.inverted) {
            this.inverted = inverted;
            if (originalItem != null) {
                updateButtons();
            }
        }
    }

    @Override
    public final boolean isInverted() {
        return inverted;
    }
}
