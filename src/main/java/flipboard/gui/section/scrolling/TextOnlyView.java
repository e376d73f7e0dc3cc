/*
 * A text feed item view. bind writes the item's title and stripped excerpt, shows an author
 * subtitle when one exists, and then passes the section and item on to the profile bar and the
 * action bar. ButterKnife fills the child fields in onFinishInflate, so bind must only run on a
 * fully inflated view.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.service.Section;

public class TextOnlyView extends LinearLayout implements PhoneItemView {

    FLStaticTextView titleView;

    FLTextView subtitleView;

    FLStaticTextView excerptView;

    ItemProfileBar profileBar;

    ItemActionBar itemActionBar;

    public TextOnlyView(Context context) {
        super(context);
    }

    public TextOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextOnlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section section, FeedItem feedItem) {
        titleView.setText(feedItem.title);

        excerptView.setText(feedItem.strippedExcerptText);

        // buildAuthorSpannable returns null when there is no author line, and the subtitle is then
        // set to GONE so it takes no space. VISIBLE is set explicitly in the other case because an
        // earlier bind on the same view may have left it GONE.
        SpannableString authorSpannable = ItemDisplayUtil.buildAuthorSpannable(feedItem, false);
        if (authorSpannable != null) {
            subtitleView.setText(authorSpannable);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }

        profileBar.bind(section, feedItem);

        itemActionBar.bind(section, feedItem);

    }

    @Override
    public void setMaxHeight(int h) {

    }
}
