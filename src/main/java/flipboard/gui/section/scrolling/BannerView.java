/*
 * Shows a feed item as a vertical banner made of a title, an image of limited height, an author
 * line, and profile and action bars. onFinishInflate injects the views once, and bind fills them
 * from the section and item. Any height limit passed through setMaxHeight is ignored.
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

public class BannerView extends LinearLayout implements PhoneItemView {
    FLStaticTextView titleView;
    FLTextView subtitleView;
    FLImageView imageView;
    ItemProfileBar profileBar;
    ItemActionBar itemActionBar;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // The image height cap comes from a dimension resource and is set once here, after
        // injection has assigned imageView, so bind does not need to repeat it.
        this.imageView.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.banner_image_max_height));
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.titleView.setText(item.title);

        this.imageView.setImage(item.getImage());

        SpannableString authorName = ItemDisplayUtil.buildAuthorSpannable(item, false);
        // With no author text the subtitle is hidden with GONE, so it takes no space in the
        // layout.
        if (authorName != null) {
            this.subtitleView.setText(authorName);
            this.subtitleView.setVisibility(View.VISIBLE);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }

        this.profileBar.bind(section, item);
        this.itemActionBar.bind(section, item);
    }

    @Override
    public void setMaxHeight(int height) {
        // The height of this view is not limited.
    }
}
