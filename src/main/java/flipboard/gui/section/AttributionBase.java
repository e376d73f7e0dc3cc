/*
 * Shared base for attribution rows that carry a title, a service icon and like, comment and share
 * buttons. A subclass's bind fills the item fields, and its updateButtons picks each button's icon
 * and colors through AttributionButtonWithText.configure. bindCommentary then writes the counts
 * onto whichever buttons exist. During layout, layoutButtons places the visible buttons in one
 * row. The spacing read at construction is used both between buttons and by subclasses.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.List;

/**
 * What attribution rows with a title, a service icon and a row of social buttons share: the
 * buttons, their counts and how they are laid out. Subclasses set the buttons up in
 * updateButtons.
 */
public abstract class AttributionBase extends ViewGroup implements Attribution {

    protected FlipboardActivity activity;
    protected Section section;
    protected FeedItem feedItem;
    /**
     * Kept next to feedItem so that a subclass can show a wrapped item's primary item separately
     * from the item that was bound.
     */
    protected FeedItem primaryItem;
    protected FLTextView titleTextView;
    protected FLImageView serviceIconImageView;
    /**
     * The buttons in their left-to-right order, as handed to layoutButtons.
     */
    protected List<View> buttons;
    protected AttributionButtonWithText likeButton;
    protected AttributionButtonWithText replyButton;
    protected AttributionButtonWithText shareButton;
    protected boolean inverted;
    /** False until updateButtons has configured every button once. */
    protected boolean initialized;
    protected boolean lastIsLiked;
    protected boolean lastHasLikes;
    protected boolean lastInverted;
    /** Gap between the parts, in pixels. */
    protected final int spacing;
    /**
     * Read once at construction, so padding set on the view later does not change this value.
     */
    protected final int paddingLeft;

    public AttributionBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One grid unit, converted from a dimension resource to whole pixels for this screen's
        // density.
        spacing = getResources().getDimensionPixelSize(R.dimen.grid_unit_1x);
        paddingLeft = getPaddingLeft();
    }

    /** Configures the buttons for the bound item's state. */
    protected abstract void updateButtons();

    /** Shows the item's like, comment and share counts on its buttons (none: 0). */
    protected void bindCommentary(CommentaryResult$Item commentary) {
        // Each button is checked for null, so a subclass that has no like, reply or share button
        // can still call this.
        if (likeButton != null) {
            likeButton.setNumber(commentary != null ? commentary.likeCount : 0);
        }
        if (replyButton != null) {
            replyButton.setNumber(commentary != null ? commentary.commentCount : 0);
        }
        if (shareButton != null) {
            shareButton.setNumber(commentary != null ? commentary.shareCount : 0);
        }
    }

    /** Places the visible buttons in a row from left, one spacing apart. */
    protected void layoutButtons(int left, int top, List<View> buttons) {
        // Buttons must already be measured, because their measured sizes are used. With left 0,
        // two buttons 40 and 50 wide and an 8 px spacing, they land at 0..40 and 48..98.
        for (View button : buttons) {
            // GONE buttons take no room at all; INVISIBLE ones keep their slot and leave a gap.
            if (button.getVisibility() != GONE) {
                button.layout(left, top, left + button.getMeasuredWidth(), top + button.getMeasuredHeight());
                left += button.getMeasuredWidth() + spacing;
            }
        }
    }
}
