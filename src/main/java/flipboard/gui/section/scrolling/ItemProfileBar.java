/*
 * Shows an author row for a feed item: avatar, title, service icon and time on one line, optional
 * status text below, and a row of like, comment and share buttons beneath. bind fills the views
 * from a Section and FeedItem and decides which parts are shown, then onMeasure and onLayout size
 * and place whatever is not GONE. While attached, the bar observes the primary item's original for
 * commentary changes and posts a refresh of the button counts. The child fields are filled by
 * ButterKnife in onFinishInflate, which must happen before bind, measure or layout.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionButtonWithText;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;

public class ItemProfileBar extends ViewGroup implements HasCommentaryItem$CommentaryChangedObserver {

    /**
     * Child views set by ItemProfileBar$$ViewInjector; socialButtons holds the like, comment and
     * share buttons in that order.
     */
    FLStaticTextView titleView;
    FLLabelTextView timeSpanView;
    FLTextView statusBodyView;
    FLImageView avatarView;
    FLImageView serviceIconView;
    List<AttributionButtonWithText> socialButtons;
    /**
     * Copied from socialButtons indexes 0, 1 and 2 in onFinishInflate, so that bind and
     * updateAttributionButtons can address each button directly.
     */
    AttributionButtonWithText likeButton, commentButton, shareButton;

    /**
     * Hides each social button when the item is not from a social service; actionForSocial makes
     * them all visible again before bind hides the unsupported ones one by one.
     */
    static final ButterKnife.Action<View> actionForNonSocial = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int i) {
            view.setVisibility(GONE);
        }
    };
    /**
     * Forces a view's layout width to the given pixel size; onMeasure applies it so the buttons'
     * layout params match the EXACTLY width they are then measured with.
     */
    static final ButterKnife.Setter<View, Integer> dimensionSetter = new ButterKnife.Setter<View, Integer>() {
        @Override
        public void set(View view, Integer size, int i) {
            final LayoutParams params = view.getLayoutParams();
            params.width = size;
            view.setLayoutParams(params);
        }
    };
    static final ButterKnife.Action<View> actionForSocial = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int i) {
            view.setVisibility(VISIBLE);
        }
    };

    /**
     * Comes from the constructor's cast of the context, so creating the bar with any other kind of
     * context throws ClassCastException; it is used for like toggling, link text and opening
     * social cards.
     */
    final FlipboardActivity activity;
    /**
     * Selects white text and inverted button styling, and is changed only through setInverted.
     */
    private boolean inverted;
    /**
     * True only when the primary item names a service other than the fixed value tested in bind
     * and is a different object from the bound item; it decides whether status text or social
     * buttons show.
     */
    private boolean fromSocialService;
    private FeedItem primaryItem;
    private ConfigService serviceConfig;

    /**
     * spacing is the gap in pixels between the avatar, title, icon and time, and also between the
     * text and the button row; itemGap is added after each visible social button.
     */
    private final int spacing;
    private final int itemGap;

    /**
     * State from the last bind; item is also the object whose primary item's original holds this
     * bar as an observer, so changing it while attached needs the swap done in bind.
     */
    FeedSectionLink authorSectionLink;
    Bundle navExtras;
    FeedItem item;
    Section section;

    public ItemProfileBar(Context context) {
        this(context, null);
    }

    public ItemProfileBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemProfileBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (FlipboardActivity) context;
        spacing = getResources().getDimensionPixelSize(R.dimen.grid_unit_1x);
        itemGap = getResources().getDimensionPixelOffset(R.dimen.section_link_avatar_padding);

        // Tapping the bar opens the social card for the primary item; the avatar and social
        // buttons have their own listeners and handle their own taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocial();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the view fields; the three get calls below assume socialButtons has at least three
        // entries.
        ButterKnife.inject(this, this);
        likeButton = socialButtons.get(0);
        commentButton = socialButtons.get(1);
        shareButton = socialButtons.get(2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with removal in onDetachedFromWindow; if bind has not run yet
        // item is null and nothing is registered until bind sees the window token.
        if (item != null) {
            item.getPrimaryItem().getOriginal().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (item != null) {
            item.getPrimaryItem().getOriginal().removeObserver(this);
        }
    }

    /**
     * Width is taken as given. Height is the title, plus the status text when shown, plus spacing
     * when any button is visible, plus the tallest button, and is never less than the avatar's
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (avatarView.getVisibility() != GONE) {
            // Avatar and icon are measured exactly from their layout params, so those params must
            // hold concrete pixel sizes.
            measureExact(avatarView);
        }
        if (serviceIconView.getVisibility() != GONE) {
            measureExact(serviceIconView);
        }

        final int timeSpanWidth;
        final int paddingsBetweenViews;
        // A visible time label adds a third gap to the top row; without it only two gaps are
        // reserved.
        if (timeSpanView.getVisibility() != GONE) {
            timeSpanView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
            timeSpanWidth = timeSpanView.getMeasuredWidth();
            paddingsBetweenViews = spacing * 3;
        } else {
            timeSpanWidth = 0;
            paddingsBetweenViews = spacing * 2;
        }
        // Room left for the title; for example width 400, avatar 40, icon 16, time 50 and spacing
        // 8 give 400 - 40 - 16 - 50 - 24 = 270 pixels.
        final int titleExtraWidth = widthSize 
                - avatarView.getMeasuredWidth() 
                - serviceIconView.getMeasuredWidth() 
                - timeSpanWidth
                - paddingsBetweenViews;
        // AT_MOST lets a short title stay narrow; onLayout places it right after the avatar using
        // its measured width.
        titleView.measure(MeasureSpec.makeMeasureSpec(titleExtraWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

        int height = titleView.getMeasuredHeight();

        if (statusBodyView.getVisibility() != GONE) {
            // The status text may use the full width after the avatar and one gap, since nothing
            // sits beside it.
            statusBodyView.measure(
                    MeasureSpec.makeMeasureSpec(
                            (widthSize - avatarView.getMeasuredWidth() - spacing), MeasureSpec.AT_MOST), 
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
            height += statusBodyView.getMeasuredHeight();
        }
        final int buttonSize = getResources().getDimensionPixelSize(R.dimen.home_button_avatar_size);
        // Every button's width is set before measuring, so the layout params and the measured
        // width agree.
        ButterKnife.apply(socialButtons, dimensionSetter, buttonSize);
        boolean anyButtonVisible = false;
        for (AttributionButtonWithText button : socialButtons) {
            if (button.getVisibility() != GONE) {
                button.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
                anyButtonVisible = true;
            }
        }
        if (anyButtonVisible) {
            height += spacing;
        }
        // Adds the tallest measured height among the three buttons, read by index rather than by
        // visibility.
        height += Collections.max(Arrays.asList(
                socialButtons.get(0).getMeasuredHeight(),
                socialButtons.get(1).getMeasuredHeight(),
                socialButtons.get(2).getMeasuredHeight()
        ));
        // The avatar height is a floor, so a one-line title beside a tall avatar still gets the
        // avatar's full height.
        setMeasuredDimension(widthSize, Math.max(avatarView.getMeasuredHeight(), height));
    }
    
    /**
     * Measures a view at exactly its layout params' width and height, ignoring the parent's specs.
     */
    private static void measureExact(View view) {
        final LayoutParams params = view.getLayoutParams();
        view.measure(
                MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Places the avatar at the top left, the title after it, the time flush right, the service
     * icon one gap left of the time, the status text under the title, and the buttons in a row one
     * gap below that.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;

        int titleTop = 0;
        int titleLeft = 0;
        int timeLeft = width;

        titleLeft += avatarView.getMeasuredWidth();
        avatarView.layout(0, 0, titleLeft, avatarView.getMeasuredHeight());
        titleLeft += spacing;

        int leftSide = titleLeft + titleView.getMeasuredWidth();
        titleTop = titleTop + titleView.getMeasuredHeight();
        titleView.layout(titleLeft, 0, leftSide, titleTop);
        // timeLeft moves left before the visibility check; the next branch puts it back at the
        // right edge when the time is hidden, so the icon then sits one gap from that edge.
        timeLeft -= timeSpanView.getMeasuredWidth();
        if (timeSpanView.getVisibility() != GONE) {
            timeSpanView.layout(timeLeft, 0, timeLeft + timeSpanView.getMeasuredWidth(), 0 + timeSpanView.getMeasuredHeight());
        }
        if (timeSpanView.getVisibility() == GONE) {
            timeLeft = width;
        }

        timeLeft -= spacing;
        leftSide = timeLeft;
        int serviceLeft = leftSide - serviceIconView.getMeasuredWidth();
        // Centres the icon vertically on the title line; for example a title 30 high and an icon
        // 16 high give a top of 7.
        int serviceTop = (titleView.getMeasuredHeight() - serviceIconView.getMeasuredHeight()) / 2;
        serviceIconView.layout(serviceLeft, serviceTop, leftSide, serviceTop + serviceIconView.getMeasuredHeight());

        if (statusBodyView.getVisibility() != GONE) {
            // titleTop becomes the bottom of the status text, which is where the button row starts
            // counting from.
            titleTop += statusBodyView.getMeasuredHeight();
            statusBodyView.layout(titleLeft, titleTop - statusBodyView.getMeasuredHeight(), titleLeft + statusBodyView.getMeasuredWidth(), titleTop);
        }
        int buttonTop = spacing + titleTop;

        leftSide = titleLeft;
        final List<AttributionButtonWithText> buttons = socialButtons;
        int maxHeight = 0;
        // Every button, visible or not, feeds maxHeight, and each visible button is centred in a
        // band that tall; for example a maximum of 40 and a button 30 high give an offset of 5.
        for (AttributionButtonWithText buttonWithText : buttons) {
            maxHeight = Math.max(maxHeight, buttonWithText.getMeasuredHeight());
        }
        for (AttributionButtonWithText view : buttons) {
            if (view.getVisibility() != GONE) {
                final int centerY = buttonTop + maxHeight/2 - view.getMeasuredHeight()/2;
                view.layout(leftSide, centerY, leftSide + view.getMeasuredWidth(), centerY + view.getMeasuredHeight());
                // Only visible buttons advance leftSide, so hidden ones leave no hole in the row.
                leftSide += (view.getMeasuredWidth() + itemGap);
            }
        }
    }

    public void setInverted(boolean inverted) {
        // Work happens only on a real change; before any bind serviceConfig is null, so only the
        // text colours change.
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateColors();
            updateAttributionButtons();
        }
    }

    /** Shows the author, status text, time and social buttons of the given item. */
    public final void bind(Section section, FeedItem item) {
        // While attached, the observer moves from the old item's primary original to the new one
        // so it does not keep listening to the old item; when detached, onAttachedToWindow
        // registers it later.
        final boolean attached = getWindowToken() != null;
        if (attached && this.item != null) {
            this.item.getPrimaryItem().getOriginal().removeObserver(this);
        }
        this.section = section;
        this.item = item;
        if (attached) {
            item.getPrimaryItem().getOriginal().addObserver(this);
        }
        primaryItem = item.getPrimaryItem();
        // The author link is taken from the primary item when its service equals the fixed literal
        // tested here, and otherwise from the bound item.
        authorSectionLink = primaryItem != null 
                && primaryItem.getService() != null 
                && primaryItem.getService().equals("flipboard")
                ? primaryItem.getAuthorSectionLink() 
                : item.getAuthorSectionLink();
        setTag(item);
        // The bar shows only when the item wraps a different primary item or is a status;
        // otherwise bind returns here and leaves the other views as they were.
        if (item != primaryItem || item.isStatus()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }
        // Extras for links built from the status text; section and its tocSection must be non-null
        // here or this throws NullPointerException.
        navExtras = new Bundle();
        navExtras.putString("source", "sectionLink");
        navExtras.putString("originSectionIdentifier", section.tocSection.remoteid);
        navExtras.putString("linkType", "magazine");

        // Service.
        String service = primaryItem.socialServiceName();
        // Items with no service, with the fixed service, or with no separate primary item are
        // treated as non-social and look up the fixed service's config.
        if (service == null || service.equals("flipboard") || this.item == primaryItem) {
            fromSocialService = false;
            service = "flipboard";
        } else {
            fromSocialService = true;
        }

        // serviceConfig may be null; the icon branch and updateAttributionButtons both check for
        // that.
        serviceConfig = FlipboardManager.instance.getConfigService(service);
        updateColors();


        // Avatar and title
        if (this.item == primaryItem && authorSectionLink != null) {
            // For the item itself with an author link, the link's title and image are shown and
            // the service icon is hidden.
            titleView.setText(authorSectionLink.title);
            if (authorSectionLink.image != null) {
                avatarView.setVisibility(VISIBLE);
                avatarView.setImage(authorSectionLink.image);
            } else {
                avatarView.setVisibility(GONE);
            }
            serviceIconView.setVisibility(GONE);
        } else {
            // Otherwise the primary item's author is shown, with a placeholder portrait when no
            // author image exists, plus the service icon when the config supplies one.
            titleView.setText(primaryItem.getAuthorDisplayName());
            avatarView.setVisibility(VISIBLE);
            if (primaryItem.authorImage == null || primaryItem.authorImage.getImage() == null) {
                avatarView.setBitmap(R.drawable.placeholder_user_portrait);
            } else {
                avatarView.setImage(primaryItem.authorImage.getImage());
            }
            if (serviceConfig == null || serviceConfig.icon32URL == null) {
                serviceIconView.setVisibility(GONE);
            } else {
                serviceIconView.setVisibility(VISIBLE);
                serviceIconView.setImage(serviceConfig.icon32URL);
            }
        }

        String plainText = primaryItem.getPlainText();
        // Status text appears only for non-social items; when link building returns null, the
        // plain text is shown without link handling.
        if (!fromSocialService && plainText != null && plainText.length() > 0) {
            SpannableString str = FLTextUtil.buildLinkedText(activity.getApplicationContext(), plainText, primaryItem.sectionLinks, navExtras);
            if (str == null) {
                statusBodyView.setText(plainText);
            } else {
                statusBodyView.setText(str);
                FLTextUtil.setupLinkText(statusBodyView);
                FLTextUtil.setupLinkTouch(statusBodyView);
            }
            statusBodyView.setVisibility(VISIBLE);
        } else {
            statusBodyView.setVisibility(GONE);
        }
        if (this.item.hideTimelineDate) {
            timeSpanView.setVisibility(GONE);
        } else {
            // dateCreated is in seconds and is scaled to milliseconds, so 1,000 becomes 1,000,000.
            String timeSpanString = JavaUtil.formatTimeSpan(getContext(), this.item.dateCreated * DateUtils.SECOND_IN_MILLIS).toString();
            timeSpanView.setText(timeSpanString);
            timeSpanView.setVisibility(VISIBLE);
        }

        if (fromSocialService) {
            // All buttons are made visible first and then each one the item cannot support is
            // hidden, so a rebind does not keep a button hidden by a previous item.
            ButterKnife.apply(socialButtons, actionForSocial);
            if (primaryItem != null) {
                if (primaryItem.canLike) {
                    // The like tag is the primary item, which the like click handler toggles; the
                    // comment and share tags are the bound item.
                    likeButton.setTag(primaryItem);
                } else {
                    likeButton.setVisibility(GONE);
                }
                if (primaryItem.canReply) {
                    commentButton.setTag(this.item);
                } else {
                    commentButton.setVisibility(GONE);
                }
                if (primaryItem.canShare(serviceConfig)) {
                    shareButton.setTag(this.item);
                } else {
                    shareButton.setVisibility(GONE);
                }
                // Counts are bound only when liking or replying is possible; both paths end in
                // updateAttributionButtons.
                if (primaryItem.canReply || primaryItem.canLike) {
                    bindCommentary(primaryItem.commentary);
                } else {
                    updateAttributionButtons();
                }
            }
        } else {
            ButterKnife.apply(socialButtons, actionForNonSocial);
        }
    }

    /**
     * Title, status text and time all switch to white together when inverted.
     */
    private void updateColors() {
        titleView.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.fl_gray_1));
        statusBodyView.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.text_body));
        timeSpanView.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.text_body));
    }

    /**
     * Restyles all three buttons for the current service, the inverted flag and the primary item's
     * liked state; skipped until bind has found a service config.
     */
    void updateAttributionButtons() {
        if (serviceConfig != null) {
            // The liked state is read from the primary item.
            likeButton.configure(serviceConfig, AttributionButtonWithText.Type.like, primaryItem.isLiked, inverted);
            commentButton.configure(serviceConfig, AttributionButtonWithText.Type.comment, false, inverted);
            shareButton.configure(serviceConfig, AttributionButtonWithText.Type.share, false, inverted);
        }
    }

    /**
     * The refresh is posted through FlipboardManager.instance instead of running inside the
     * callback, and it reads the changed item's commentary.
     */
    @Override public void onCommentaryChanged(final HasCommentaryItem item) {
        FlipboardManager.instance.post(new Runnable() {
            @Override public void run() {
                bindCommentary(item.commentary);
            }
        });
    }
    
    /**
     * Null commentary sets every button count to 0; either way the buttons are restyled
     * afterwards.
     */
    private void bindCommentary(CommentaryResult$Item commentary) {
        if (commentary != null) {
            commentButton.setNumber(commentary.commentCount);
            likeButton.setNumber(commentary.likeCount);
            shareButton.setNumber(commentary.shareCount);
        } else {
            for (AttributionButtonWithText b : socialButtons) {
                b.setNumber(0);
            }
        }
        updateAttributionButtons();
    }
    
    /**
     * Opens the social card for the primary item, logged as coming from a layout button;
     * primaryItem stays null until bind has run.
     */
    public final void openSocial() {
        SocialHelper.openSocialCard(primaryItem, section, activity, UsageEventV2.SocialCardNavFrom.layout_button);
    }

}
