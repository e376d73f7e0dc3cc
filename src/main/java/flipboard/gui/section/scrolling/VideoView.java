/*
 * A video feed item view. bind writes the title, loads the item's image into the FLImageView,
 * shows an author subtitle when one exists, and then binds the profile bar and the action bar. The
 * child fields are filled by ButterKnife in onFinishInflate, so bind must follow inflation.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.service.Section;

public class VideoView extends LinearLayout implements PhoneItemView {

    FLStaticTextView titleView;

    FLTextView subtitleView;

    FLImageView imageView;

    ItemProfileBar profileBar;

    ItemActionBar itemActionBar;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // feedItem.getImage() is passed straight to setImage. How a missing image is shown is left
        // to FLImageView.
        imageView.setImage(feedItem.getImage());

        SpannableString authorSpannable = ItemDisplayUtil.buildAuthorSpannable(feedItem, false);
        // A null spannable means there is no author line, so the subtitle collapses with GONE.
        // Otherwise it is made VISIBLE again, since a previous bind on this view may have hidden
        // it.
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
