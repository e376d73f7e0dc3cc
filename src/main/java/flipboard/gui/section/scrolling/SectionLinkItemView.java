/*
 * Displays a feed item that links to a section: cover image, title, optional author and
 * description, a follow button, an attribution header and an action bar, all in inverted styling.
 * bind fills every view from the item and sets a click listener that opens the linked section; the
 * view fields must first be injected in onFinishInflate. It serves both TabletItem and
 * PhoneItemView and ignores the height cap.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.AttributionServiceInfo;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.UsageEventV2;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.Format;
import flipboard.model.UsageEventV2$SectionNavFrom;

public class SectionLinkItemView extends FrameLayout implements TabletItem, PhoneItemView {

    public FLImageView imageView;
    public FLTextView nameView;
    public FLTextView authorView;
    public FLTextView descriptionView;
    public FollowButton followButton;
    public ItemActionBar actionBar;
    public AttributionServiceInfo attributionInfo;
    public FrameLayout contentContainer;

    private FeedItem item;
    private boolean fullBleed;

    public SectionLinkItemView(Context context) {
        super(context);
    }

    public SectionLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionLinkItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section section, final FeedItem item) {
        this.item = item;

        imageView.setImage(item.getCoverImage());

        // The header and, further down, the follow button and action bar are set to inverted
        // styling on every bind.
        attributionInfo.bind(section, item);
        attributionInfo.setInverted(true);

        nameView.setText(item.title);
        if (item.authorDisplayName != null) {
            // The author line shows only when the item has a display name, formatted through the
            // by_format string.
            authorView.setText(Format.format(getResources().getString(R.string.by_format), item.authorDisplayName));
            authorView.setVisibility(VISIBLE);
        } else {
            authorView.setVisibility(GONE);
        }

        final FeedSectionLink sectionLink = item.getDetailSectionLink();
        // A null item.section hides the description as well.
        final String description = item.section == null ? null : item.section.description;
        if (description != null) {
            descriptionView.setText(description);
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setVisibility(GONE);
        }

        followButton.centerIcon();
        followButton.setInverted(true);
        // The follow button targets the item's detail section link, the same link the click
        // listener opens.
        followButton.setSectionLink(sectionLink);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Section is built from the detail link on each click, and the context must
                // be a FlipboardActivity.
                ActivityUtil.openSection((FlipboardActivity) getContext(), new Section(item.getDetailSectionLink()), UsageEventV2$SectionNavFrom.layout.name());
            }
        });

        actionBar.setInverted(true);
        actionBar.bind(section, item);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /**
     * Ignores the cap, so ScrollItemWrapper does not limit this view's height.
     */
    @Override
    public void setMaxHeight(int availableHeight) {
    }

    public void setIsFullBleed(boolean isFullBleed) {
        this.fullBleed = isFullBleed;
        int padding = 0;
        // Top padding the height of the status bar is added only when full bleed is on and the app
        // draws behind the status bar; otherwise the padding goes back to 0.
        if (fullBleed && FlipboardApplication.instance.drawsBehindStatusBar()) {
            padding = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        }
        contentContainer.setPadding(0, padding, 0, 0);
    }
}
