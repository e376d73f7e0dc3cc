/*
 * Draws the action row under a feed item: flip, like and comment buttons, an optional
 * related-topic tag, and a line counting comments, likes and shares. bind picks the config service
 * for the item's social service and sets which buttons show. It also stores the item, section and
 * topic link that the injected click handlers read, and fills the count line. While attached to a
 * window, a bar bound to an item whose primary item is from the flipboard service observes that
 * item's commentary and rebuilds the count line on each change.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextView;
import flipboard.io.UsageManager;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.SocialHelper;
import flipboard.util.TopicHelper;

import java.util.ArrayList;
import java.util.List;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;

public class ItemActionBar extends FLRelativeLayout implements HasCommentaryItem$CommentaryChangedObserver {
    public FLCameleonImageView flipButton;
    public FLCameleonImageView likeButton;
    public FLCameleonImageView commentButton;
    public FLTextView relatedTopic;
    /**
     * Filled by the injector in onFinishInflate, like the public view fields above.
     */
    FLTextView activityText;

    /**
     * Null until bind runs; while it is null, updateButtons leaves the icons untouched.
     */
    private ConfigService config;
    private boolean inverted;
    FeedItem feedItem;
    Section section;
    FeedSectionLink sectionLink;
    /**
     * Set by bind; decides whether attach and detach add and remove the commentary observer.
     */
    private boolean isFlipboardItem;

    public ItemActionBar(Context context) {
        super(context);
    }

    public ItemActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * Acts only when the value changes; called before bind, the icon step is skipped because
     * config is still null.
     */
    public void setInverted(boolean invert) {
        if (invert != inverted) {
            this.inverted = invert;
            updateButtons();
            updateTopicStyle();
            activityText.setTextColor(getResources().getColor(invert ? R.color.item_action_bar_text_inverted : R.color.item_action_bar_text));
        }
    }

    public final void bind(Section section, FeedItem item) {
        // An item with no social service name is treated as a flipboard item.
        String serviceName = item.socialServiceName();
        if (serviceName == null) {
            serviceName = "flipboard";
        }
        config = FlipboardManager.instance.getConfigService(serviceName);

        flipButton.setTag(item);

        // Like and comment buttons are only shown for the flipboard service
        if (serviceName.equals("flipboard")) {
            likeButton.setVisibility(VISIBLE);
            commentButton.setVisibility(VISIBLE);
        } else {
            likeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
        }
        // Items that can't share their link get no flip button.
        if (!item.canShareLink) {
            flipButton.setVisibility(GONE);
        }
        feedItem = item;
        this.section = section;
        // feedItem is set before updateButtons because the like tint reads its liked state.
        updateButtons();
        updateTopicStyle();

        // The topic tag is touched only when the item has section links; if TopicHelper still
        // finds no topic link, the tag is hidden.
        if (feedItem.sectionLinks != null && !feedItem.sectionLinks.isEmpty()) {
            sectionLink = TopicHelper.getTopicLink(feedItem);
            if (sectionLink != null) {
                relatedTopic.setText(sectionLink.title);
                relatedTopic.setVisibility(VISIBLE);
            } else {
                relatedTopic.setVisibility(GONE);
            }
        }
        String service = feedItem.getPrimaryItem().service;
        // Only the primary item's service decides this, separately from the social service used
        // for config above.
        isFlipboardItem = service != null && service.equals("flipboard");
        if (isFlipboardItem) {
            updateCommentary(feedItem.getPrimaryItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is tied to the window rather than to bind, and the immediate refresh picks
        // up counts that changed while the bar was detached.
        if (isFlipboardItem) {
            feedItem.getPrimaryItem().addObserver(this);
            updateCommentary(feedItem.getPrimaryItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isFlipboardItem) {
            // Unregisters the observer added on attach, so a detached bar gets no further
            // commentary updates.
            feedItem.getPrimaryItem().removeObserver(this);
        }
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem item) {
        updateCommentary(item);
    }

    private void updateCommentary(HasCommentaryItem item) {
        // Example: 2 comments, 0 likes and 1 share give two parts, the plural comment text with 2
        // and the singular share text with 1, joined by Format.formatList using the activity text
        // format; a zero adds nothing, and with no parts or no commentary the text stays null.
        String text = null;
        CommentaryResult$Item commentary = item.commentary;
        if (commentary != null) {
            List<String> counts = new ArrayList<String>(3);
            String commentText = formatCount(commentary.commentCount, R.string.commentary_comment, R.string.commentary_comment_plural);
            if (commentText != null) {
                counts.add(commentText);
            }
            String likeText = formatCount(commentary.likeCount, R.string.commentary_like, R.string.commentary_like_plural);
            if (likeText != null) {
                counts.add(likeText);
            }
            String shareText = formatCount(commentary.shareCount, R.string.commentary_share, R.string.commentary_share_plural);
            if (shareText != null) {
                counts.add(shareText);
            }
            if (!counts.isEmpty()) {
                text = Format.formatList(getResources().getString(R.string.activity_text_format), counts);
            }
        }
        // With no text the line is hidden and the bar's bottom padding becomes the page holder
        // border; with text the bottom padding is zero.
        if (text == null) {
            activityText.setVisibility(GONE);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.page_holder_border));
        } else {
            activityText.setVisibility(VISIBLE);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
        }
        activityText.setText(text);
    }

    /**
     * Picks the singular string for exactly 1 and the plural one above that; zero or negative
     * counts give null, so the caller leaves them out.
     */
    private String formatCount(int count, int singular, int plural) {
        if (count > 0) {
            return Format.format(count == 1 ? getResources().getString(singular) : getResources().getString(plural), count);
        }
        return null;
    }

    private void updateTopicStyle() {
        relatedTopic.setTextColor(getResources().getColor(inverted ? R.color.item_action_bar_text_inverted : R.color.related_topic_text_color));
        relatedTopic.setBackgroundResource(inverted ? R.drawable.item_topic_tag_background_inverted : R.drawable.item_topic_tag_background);
    }

    final void updateButtons() {
        if (config != null) {
            likeButton.setImageResource(R.drawable.sc_browsing_liked);
            // The like icon's tint also follows whether the item is liked, while comment and flip
            // are always tinted with false.
            AndroidUtil.tintImage(likeButton, inverted, feedItem.isLiked());

            commentButton.setImageResource(R.drawable.sc_browsing_comment);
            AndroidUtil.tintImage(commentButton, inverted, false);

            flipButton.setImageResource(R.drawable.sc_browsing_flip);
            AndroidUtil.tintImage(flipButton, inverted, false);
        }
    }

    public final void openComments() {
        // Shared by the comment button and the activity line; the context must be a
        // FlipboardActivity.
        UsageManager.instance.trackEvent("commentButtonTapped");
        FlipboardActivity activity = (FlipboardActivity) getContext();
        SocialHelper.openSocialCard(feedItem, section, activity, UsageEventV2.SocialCardNavFrom.layout_button);
    }
}
