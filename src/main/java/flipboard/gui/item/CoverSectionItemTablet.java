/*
 * Renders a magazine cover card for tablet layouts and keeps it in step with live commentary.
 * After inflation the views are looked up once and click handlers for like, like count and the
 * source label are wired; bind then fills in the cover image, title, author, a column of other
 * section items and the metrics, and requests commentary. The commentary fetch callback, and later
 * commentary-change notifications, rebuild the like buttons, comment button, contributor avatars
 * and contributor label on the UI thread. The section and item fields set by bind are read by the
 * click handlers and callbacks, so bind must run before any of them fire. Paging away from the
 * card swaps the cover view for a fresh one, and paging back reloads its image.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLViewIntf;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.MagazineLikesDialog;
import flipboard.io.UsageEvent;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.model.Image;
import flipboard.model.UsageEventV2;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import flipboard.model.CommentaryResult$Item;
import flipboard.gui.FLImageView$Align;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;

/**
 * Registered with the item's section as a commentary observer in bind, so onCommentaryChanged runs
 * whenever that section's commentary changes.
 */
public class CoverSectionItemTablet extends FLRelativeLayout implements FLViewIntf, TabletItem, HasCommentaryItem$CommentaryChangedObserver {
    Section section;
    FeedItem item;
    FLImageView coverView;
    /**
     * Layout params, background and foreground captured from the inflated cover view so
     * onPageOffsetChange can build a replacement view with the same look and position.
     */
    ViewGroup.LayoutParams coverLayoutParams;
    Drawable coverBackground;
    Drawable coverForeground;
    /**
     * True while the cover view has been swapped out for an empty replacement; it lets each
     * page-offset transition run only once.
     */
    boolean coverDetached;
    Image coverImage;
    FLImageView authorView;
    FLTextIntf titleView;
    FLTextIntf descriptionView;
    FLTextIntf contributorsView;
    FLTextIntf metricsView;
    FLLabelTextView sourceLabel;
    private ViewGroup rowContainer;
    private View leftDivider;
    private View moreView;
    private View footerView;
    private Button likeButton;
    private Button likeCountButton;
    /**
     * Rebuilt on every successful commentary fetch; when the section has a profile link, the owner
     * is entry 0 and commentary contributors follow.
     */
    ArrayList<MagazineContributor> contributors;
    FLButton commentsButton;

    public CoverSectionItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)getContext()).registerForContextMenu(this);
        // The getContext() cast above requires this view to be inflated inside an Activity; the
        // click handlers below further require a FlipboardActivity.
        coverView = (FLImageView) findViewById(R.id.item_image);
        coverLayoutParams = coverView.getLayoutParams();
        coverBackground = coverView.getBackground();
        coverForeground = coverView.getForeground();
        authorView = (FLImageView) findViewById(R.id.author_image);
        titleView = (FLTextIntf) findViewById(R.id.item_title);
        descriptionView = (FLTextIntf) findViewById(R.id.item_description);
        contributorsView = (FLTextIntf) findViewById(R.id.item_contributors);
        metricsView = (FLTextIntf) findViewById(R.id.metrics);
        sourceLabel = (FLLabelTextView) findViewById(R.id.item_source_logo);
        rowContainer = (ViewGroup) findViewById(R.id.top_row_container);
        leftDivider = findViewById(R.id.divider_left);
        moreView = findViewById(R.id.time_indicator);
        footerView = findViewById(R.id.article_attribution);
        likeButton = (Button) findViewById(R.id.item_like_button);
        likeCountButton = (Button) findViewById(R.id.item_like_count_button);
        commentsButton = (FLButton) findViewById(R.id.item_comments_button);

        // On smaller tablets the top divider is dropped and the source label and "more" view swap
        // sides.
        if (!FlipboardApplication.instance.isLargeTablet) {
            findViewById(R.id.divider_top).setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sourceLabel.getLayoutParams();
            // align the source label to the right instead, and move the "more" view to the left
            if (Build.VERSION.SDK_INT >= 17) {
                // From API 17 removeRule clears the rule; on older releases a rule is cleared by
                // setting its anchor to 0.
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) moreView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 17) {
                footerParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                footerParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                footerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
                footerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Copies the left margin into the right margin after the move to the left edge.
            footerParams.rightMargin = footerParams.leftMargin;
        }

        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likes act on the primary item, not on the cover item itself, and tapping before
                // bind takes the logging branch.
                final FeedItem item = getItem() != null && getItem().getPrimaryItem() != null ?
                        getItem().getPrimaryItem() : null;
                if (item != null) {
                    boolean eventTypeIsLiked = false;
                    // The new state is the opposite of the current one, but it stays false when
                    // the user has no Flipboard account.
                    if (!FlipboardManager.instance.user.isFlipboardAccountMissing()) {
                        eventTypeIsLiked = item.isLiked() ? false : true;
                    }
                    // The buttons are updated right after the toggle call rather than waiting for
                    // a commentary refresh.
                    SocialHelper.toggleLike(item, (FlipboardActivity) getContext(), section);
                    updateLikeButtons(eventTypeIsLiked);

                    // The usage event reads item.section, so a primary item without a section
                    // would throw here after the like has already been toggled.
                    UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.like, UsageEventV2$EventCategory.magazine);
                    event.set(UsageEventV2$CommonEventData.magazine_id, item.id);
                    event.set(UsageEventV2$CommonEventData.section_id, item.section.remoteid);
                    event.set(UsageEventV2$CommonEventData.partner_id, item.section.partnerId);
                    event.submitNowInBackground();
                } else {
                    UsageEvent.logEvent("unwanted.magazine_like_tapped_with_no_item");
                }
            }
        });
        likeCountButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final FeedItem item = getItem() != null && getItem().getPrimaryItem() != null ?
                        getItem().getPrimaryItem() : null;
                if (item != null) {
                    MagazineLikesDialog mld = new MagazineLikesDialog();
                    mld.feedItem = item;
                    // Resets the dialog's paging state (empty list, more pages pending, no page
                    // key, not loading) before asking for the first page.
                    mld.likes = new ArrayList<>();
                    mld.hasMore = true;
                    mld.pageKey = null;
                    if (mld.adapter != null) {
                        mld.adapter.notifyDataSetChanged();
                    }
                    mld.loading = false;
                    mld.loadNextPage();
                    mld.show(((FlipboardActivity) getContext()).fragmentManager, "edit_contributors");
                } else {
                    UsageEvent.logEvent("unwanted.magazine_like_count_tapped_with_no_item");
                }
            }
        });
        // This runs before bind, when there is no item yet, so the buttons start in the
        // unliked state.
        refreshLikeState();

        sourceLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A String tag is treated as a URL and opened with ACTION_VIEW; a FeedItem tag
                // opens its social card, as a dialog on large tablets and as a separate screen
                // otherwise.
                Object tag = v.getTag();
                if (tag != null) {
                    if (tag instanceof String) {
                        String sourceUrl = (String) tag;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl));
                        getContext().startActivity(i);
                    } else if (tag instanceof FeedItem) {
                        if (FlipboardApplication.instance.isLargeTablet) {
                            SocialHelper.showSocialCardDialog(v, section, ((FeedItem)tag).getPrimaryItem().getOriginal(), ((FeedItem)tag), UsageEventV2.SocialCardNavFrom.layout_button);
                        } else {
                            SocialHelper.openSocialCard(((FeedItem) tag), section, (FlipboardActivity) getContext(), UsageEventV2.SocialCardNavFrom.layout_button);
                        }
                    }
                }
            }
        });

    }

    /**
     * Must run on an inflated view; it fills every visible field from the item and section and
     * then starts the commentary fetch whose callback completes the contributor area.
     */
    @Override
    public final void bind(final Section section, FeedItem item) {
        this.section = section;
        this.item = item;

        // Observing the item's section lets onCommentaryChanged refresh metrics and the like state
        // when commentary arrives.
        if (item.section != null) {
            item.section.addObserver(this);
        }
        // Asks the manager to refresh commentary for this one item; loadCommentary at the end
        // fetches it again with a callback that builds the contributor views.
        FlipboardManager.instance.refreshCommentary(Collections.singletonList(item), null);

        updateMetrics();

        refreshLikeState();

        // Cover image precedence: the item's own cover image, then the main item's image, then the
        // section's toc item image, then the first section link's image.
        if (item.coverImage != null) {
            coverImage = item.coverImage;
        } else if (item.mainItem != null) {
            coverImage = item.mainItem.getImage();
            sourceLabel.setTag(item.mainItem.sourceURL);
        } else if (section.tocItem != null) {
            coverImage = section.tocItem.getImage();
        }
        // Only the first section link is tried here; an empty or null list leaves the cover view
        // without a new image.
        if (coverImage == null) {
            if (item.sectionLinks != null && item.sectionLinks.size() > 0) {
                coverImage = item.sectionLinks.get(0).image;
            }
        }
        if (coverImage != null) {
            coverView.setImage(coverImage);
        }

        // The attribution footer is only made visible here, for non-public magazines, and is not
        // hidden again for public ones.
        if (!section.isPublicMagazine()) {
            AndroidUtil.setVisibility(footerView, View.VISIBLE);
        }

        FeedItem primaryItem = item.getPrimaryItem();
        authorView.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (section.meta != null && section.meta.profileSectionLink != null) {
                                                  FeedSectionLink link = section.meta.profileSectionLink;
                                                  openSectionLink(link, section);
                                              }
                                          }
                                      });
        // With no author image the author view is removed from layout, so its click handler cannot
        // be reached.
        if (primaryItem.authorImage != null) {
             authorView.setAlign(FLImageView$Align.FILL);
             authorView.setImage(primaryItem.authorImage);
            AndroidUtil.setVisibility(authorView, View.VISIBLE);
        }  else {
            AndroidUtil.setVisibility(authorView, View.GONE);
        }
        String title = ItemDisplayUtil.getDisplayTitle(item);
        if (title != null) {
            titleView.setText(title);
        }
        descriptionView.setText(item.description);
        // The author line set here can be replaced later by the commentary callback, which writes
        // the contributor summary into the same view.
        String authorDisplayName = item.getPrimaryItem().authorDisplayName;
        if (authorDisplayName != null) {
            String attribution = getResources().getString(R.string.item_attribution);
            contributorsView.setText(Format.format(attribution, authorDisplayName));
        }
        // The photo credit prefers the cover image's own attribution and falls back to the main
        // item's source name; an empty result leaves the label text unchanged.
        String attribution = null;
        if (coverImage != null) {
            attribution = coverImage.attribution;
        }
        if (attribution == null) {
            if (item.mainItem != null) {
                attribution = ItemDisplayUtil.getSourceName(item.mainItem);
            }
        }
        if (attribution != null && attribution.length() > 0) {
            String attributionFull = Format.format(getResources().getString(R.string.item_photo), attribution);
            sourceLabel.setText(attributionFull);
        }

        // Put first items in to the sub rows
        final int maxRows = getResources().getInteger(R.integer.max_item_rows);
        // row counts rows actually added, and index walks the whole section list, because
        // addSectionItem can reject items.
        List<FeedItem> itemList = section.getItems();
        int row = 0;
        int index = 0;

        // Consider the main item special, and add it as the first item.
        if (item.mainItem != null) {
            // The main item always takes the first row when present, using the larger title size
            // only on large tablets and always keeping its divider.
            addSectionItem(item.mainItem, rowContainer, FlipboardApplication.instance.isLargeTablet, false);
            ++row;
        }

        // Example with maxRows 4 and a main item: row starts at 1, so at most three more items are
        // added, and the one added at row 3 hides its divider.
        while (row < maxRows && index < itemList.size()) {
            FeedItem sectionItem = itemList.get(index);
            boolean added;
            // With a main item, entries with no id or with the main item's id are skipped so the
            // main item is not listed twice.
            if (item.mainItem != null && (sectionItem.id == null || sectionItem.id.equals(item.mainItem.id))) {
                added = false;
            } else {
                // don't show a divider under the last row
                added = addSectionItem(sectionItem, rowContainer, false, (row == (maxRows - 1)));
            }
            if (added) {
                ++row;
            }
            ++index;
        }
        // row is still 0 only when there is no main item and no list entry passed addSectionItem's
        // checks.
        if (row == 0) {
            // no items, hide left divider
            leftDivider.setVisibility(INVISIBLE);
        }
        // Compares the list size with added rows: for example, with 3 items in the list and 3 rows
        // added, nothing is left to show, so "more" is hidden.
        if (itemList.size() <= row) {
            // there were no more items, so hide the "more" view
            moreView.setVisibility(INVISIBLE);
        }

        // Runs last, after all the views it updates have their initial state.
        loadCommentary();

    }
    /**
     * Adds one row only for items that are not of type "sectionCover" and have a non-empty title,
     * returning whether a row was added; last selects the larger title size and lastRow hides the
     * row's divider.
     */
    private boolean addSectionItem(FeedItem sectionItem, ViewGroup rowContainer, boolean last, boolean lastRow) {
        // A null type on the item throws here, since equals is called on it.
        if (!sectionItem.type.equals("sectionCover") && sectionItem.title != null && sectionItem.title.length() > 0) {
            View view = View.inflate(getContext(), R.layout.tablet_cover_item_item, null);
            // The row opens its item as the item's price tag does.
            view.setTag(sectionItem);
            FLTextIntf titleView = (FLTextIntf) view.findViewById(R.id.item_title);
            FLTextIntf sourceView = (FLTextIntf) view.findViewById(R.id.item_source);
            String text = sectionItem.title;
            titleView.setText(text);
            if (last) {
                // The pixel dimension is applied without scaling.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.first_item_text_size_tablet));
            }
            text = ItemDisplayUtil.getSourceName(sectionItem);
            sourceView.setText(text);
            rowContainer.addView(view);
            // The divider is hidden after the row is attached, so only the final row loses its
            // separator.
            if (lastRow) {
                view.findViewById(R.id.divider).setVisibility(GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /**
     * Before bind, or with no primary item, the buttons are drawn as unliked.
     */
    private void refreshLikeState() {
        updateLikeButtons(getItem() != null && getItem().getPrimaryItem() != null ?
                getItem().getPrimaryItem().isLiked() : false);
    }

    /**
     * Shows both buttons only when magazine likes are enabled in config and the primary item
     * allows liking; otherwise both are removed from layout.
     */
    final void updateLikeButtons(boolean itemLiked) {
        boolean canLike = !FlipboardManager.instance.getConfig().DisableMagazineLikes;
        // With no item yet, only the config flag decides.
        canLike &= getItem() != null && getItem().getPrimaryItem() != null ? getItem().getPrimaryItem().canLike : true; // default behavior should be true
        if (canLike) {
            Drawable heartIcon = itemLiked ? getResources().getDrawable(R.drawable.action_large_liked) :
                    getResources().getDrawable(R.drawable.action_large_like);
            likeButton.setCompoundDrawablesWithIntrinsicBounds(heartIcon, null, null, null);
            likeButton.setVisibility(VISIBLE);

            likeCountButton.setVisibility(VISIBLE);
            int likeCount = getItem() != null && getItem().getPrimaryItem() != null ?
                    getItem().getPrimaryItem().commentary != null ? getItem().getPrimaryItem().commentary.likeCount : 0 : 0;
            // A count of 1 uses the singular string and anything above uses the plural; a zero or
            // missing count hides the count button but keeps its space.
            if (likeCount > 0) {
                String text = likeCount == 1 ? getResources().getString(R.string.item_liked_by_one) :
                        getResources().getString(R.string.item_liked_by_some);
                text = Format.format(text, likeCount);
                likeCountButton.setText(text);
                likeCountButton.setVisibility(VISIBLE);
            } else {
                likeCountButton.setVisibility(INVISIBLE);
            }
        } else {
            likeButton.setVisibility(GONE);
            likeCountButton.setVisibility(GONE);
        }
    }

    /**
     * Writes the section's commentary metrics one per line; it leaves the view untouched when
     * there are no metrics or they join to an empty string.
     */
    private void updateMetrics() {
        if (item.section != null && item.section.commentary != null &&
                item.section.commentary.metrics != null) {
            StringBuilder sb = new StringBuilder();
            List<String> metrics = item.section.commentary.metrics;
            for (String year : metrics) {
                sb.append(year);
                // The newline is skipped only for the entry that is the same object as the list's
                // last element.
                if (year != metrics.get(metrics.size() - 1)) {
                    sb.append('\n');
                }
            }
            if (sb.length() > 0) {
                metricsView.setText(sb.toString());
            }
        }
    }

    /**
     * Must be called on the main thread, which checkMainThread enforces.
     */
    @Override
    public final void onPageOffsetChange(boolean itemVisible, int pageOffset) {
        FlipboardManager.checkMainThread("CoverSectionItemTablet:onPageOffsetChange");
        if (AndroidUtil.isPageActive(itemVisible, pageOffset)) {
            // Returning to an active page only reloads the saved cover image into the current
            // view, which is the replacement made when the page went inactive.
            if (coverDetached) {
                coverDetached = false;
                if (coverImage != null) {
                    coverView.setImage(coverImage);
                }
            }
        } else if (!coverDetached) {
            // Leaving the active range drops the cover view and inserts a replacement in its
            // place.
            coverDetached = true;
            removeView(coverView);

            // Replace the cover image view with a fresh copy carrying the same background and foreground
            coverView = new FLImageView(getContext(), coverView);
            coverView.setBackgroundDrawable(coverBackground);
            coverView.setForeground(coverForeground);
            // Index 0 puts the replacement first among the children, so it is laid out and drawn
            // beneath the others as the inflated cover was, using the saved layout params.
            addView(coverView, 0, coverLayoutParams);
        }
    }

    /**
     * Runs for the section this card observes; it refreshes the metrics, copies the liked state of
     * the Flipboard account from the new commentary onto the primary item, and then redraws the
     * like buttons.
     */
    @Override
    public void onCommentaryChanged(HasCommentaryItem item) {
        updateMetrics();
        if (getItem() != null && getItem().getPrimaryItem() != null && item != null && item.commentary != null) {
            Account account = FlipboardManager.instance.user.getAccount("flipboard");
            if (account != null) {
                // Without a Flipboard account the stored liked flag is left as it is.
                getItem().getPrimaryItem().setLiked(item.commentary.isLiked(account));
            }
        }
        refreshLikeState();
    }

    /**
     * Data holder for one contributor avatar and name; userAvatar is true only for the magazine
     * owner entry.
     */
    private class MagazineContributor {
        String displayName;
        String description;
        Image image;
        boolean userAvatar;
        FeedSectionLink sectionLink;

        MagazineContributor(
                String displayName,
                String description,
                Image image,
                boolean userAvatar,
                FeedSectionLink sectionLink) {
            this.displayName = displayName;
            this.description = description;
            this.image = image;
            this.userAvatar = userAvatar;
            this.sectionLink = sectionLink;
        }
    }

    /**
     * Fetches commentary for the bound item and rebuilds the comment button and contributor area
     * when it succeeds; item must already be set by bind.
     */
    public final void loadCommentary() {
        List<FeedItem> itemList = new ArrayList<FeedItem>();
        itemList.add(item);
        FlipboardManager.instance.fetchCommentary(itemList, new Flap$CommentaryObserver() {
            @Override
            public final void notifySuccess(Object obj) {
                final CommentaryResult result = (CommentaryResult) obj;

                // The result is applied on the UI thread because the callback can arrive on a
                // different thread and it touches views.
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // contributors is replaced rather than cleared, so each successful fetch
                        // starts from an empty list.
                        contributors = new ArrayList<MagazineContributor>();
                        FeedItem item = CoverSectionItemTablet.this.item.getPrimaryItem();
                        MagazineContributor user = null;
                        // The owner entry is only added when the section has a profile link, which
                        // keeps it at index 0 for the loop further down.
                        if (section.meta != null && section.meta.profileSectionLink != null) {
                            MagazineContributor magazineOwner = new MagazineContributor(item.authorDisplayName,
                                    item.authorDescription, item.authorImage, true, section.meta.profileSectionLink);
                            contributors.add(magazineOwner);
                        } else {
                            FlipboardManager.log.warning("User avatar on magazine cover was not clickable because section.getMeta().profileSectionLink was null");
                        }

                        // Total contributors reported by the server across all result items, which
                        // can exceed the number of contributor commentaries returned.
                        int contributorCount = 0;
                        if (result != null && result.items != null) {
                            for (CommentaryResult$Item commentaryItem : result.items) {
                                List<Commentary> commentaries = commentaryItem.commentary;
                                contributorCount += commentaryItem.contributorCount;
                                for (Commentary commentary : commentaries) {
                                    if ("contributor".equals(commentary.type)) {
                                        // Each contributor commentary is expected to carry at
                                        // least one section link; the first one becomes its avatar
                                        // target.
                                        final FeedSectionLink sectionLink = commentary.sectionLinks.get(0);
                                        MagazineContributor contributor = new MagazineContributor(commentary.authorDisplayName,
                                                commentary.authorDescription, commentary.authorImage,
                                                false, sectionLink);
                                        contributors.add(contributor);
                                        // The entry whose userid matches the signed-in user is
                                        // remembered so that user is named and shown right after
                                        // the owner.
                                        if (FlipboardManager.instance.user != null) {
                                            if (FlipboardManager.instance.user.uid.equals(commentary.userid)) {
                                                user = contributor;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The comment button is only set up when comments are enabled; the count
                        // comes from the first result item.
                        if (FlipboardManager.instance.commentsEnabled) {
                            int count = 0;
                            if (result != null && result.items != null && !result.items.isEmpty()) {
                                count = result.items.get(0).commentCount;
                            }

                            String title;
                            // Example: 0 gives "Comments", 1 gives "1 Comment", 12 gives "12
                            // comments".
                            if (count == 0) {
                                title = "Comments";
                            } else if (count == 1) {
                                title = "1 Comment";
                            } else {
                                title = String.format("%d comments", count);
                            }

                            commentsButton.setText(title);
                            AndroidUtil.setVisibility(commentsButton, View.VISIBLE);
                            commentsButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle extras = new Bundle();
                                    // Opens the generic fragment screen with fragment type 6 and
                                    // the item's activity id as extras.
                                    extras.putInt("fragment_type", 6);
                                    extras.putString("fragment_title", getResources().getString(R.string.item_comments));
                                    extras.putString("feedItemId", CoverSectionItemTablet.this.item.getActivityId());
                                    FlipboardManager.instance.startActivity(GenericFragmentActivity.class, extras);
                                }
                            });
                        }

                        ViewGroup contributorsGroup = (ViewGroup) findViewById(R.id.item_contributor_view);
                        Resources res = getResources();
                        int avatarSize = res.getDimensionPixelSize(R.dimen.tablet_cover_contributor_avatar_size);
                        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                        int rightMargin = res.getDimensionPixelSize(R.dimen.tablet_cover_contributor_margin_right);
                        avatarParams.setMargins(0, 0, rightMargin, 0);

                        // Previous avatars are removed so repeated fetches do not stack
                        // duplicates; the first avatar is always the owner's, using the default
                        // avatar when there is no author image.
                        contributorsGroup.removeAllViews();
                        FLImageView avatarView = (FLImageView) View.inflate(getContext(), R.layout.circular_avatar, null);
                        avatarView.setLayoutParams(avatarParams);
                        contributorsGroup.addView(avatarView);
                        // numAvatars and numNamesInLabel count what has been added so the loop
                        // below can stop adding.
                        int numAvatars = 1;
                        if (item.authorImage != null) {
                            avatarView.setImage(item.authorImage);
                        } else {
                            avatarView.setBitmap(R.drawable.avatar_default);
                        }
                        avatarView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (section.meta != null && section.meta.profileSectionLink != null) {
                                    openSectionLink(section.meta.profileSectionLink, section);
                                }
                            }
                        });

                        // The label is built as a comma-separated list in buffer, and
                        // lastAttributedContributor tracks the last name added so it can be split
                        // off for the "and" form.
                        String lastAttributedContributor = null;
                        StringBuffer buffer = new StringBuffer();
                        int numNamesInLabel = 0;
                        if (item.authorDisplayName != null) {
                            buffer.append(item.authorDisplayName);
                            lastAttributedContributor = item.authorDisplayName;
                            numNamesInLabel = 1;
                        }
                        // The signed-in contributor gets the second avatar slot only if they have
                        // an image, and the next name slot only if they have a display name.
                        if (user != null) {
                            if (user.image != null) {
                                String imageUrl = user.image.getImage();
                                avatarView = (FLImageView) View.inflate(getContext(), R.layout.circular_avatar, null);
                                avatarView.setLayoutParams(avatarParams);
                                contributorsGroup.addView(avatarView);
                                ++numAvatars;
                                avatarView.setImage(imageUrl);
                                final MagazineContributor currentUser = user;
                                avatarView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openSectionLink(currentUser.sectionLink, section);
                                    }
                                });
                            }
                            if (user.displayName != null) {
                                if (numNamesInLabel == 0) {
                                    buffer.append(user.displayName);
                                } else {
                                    buffer.append(", " + user.displayName);
                                }
                                lastAttributedContributor = user.displayName;
                                ++numNamesInLabel;
                            }
                        }
                        // Starts at 1 to skip entry 0, the owner when one was added, and keeps
                        // going while fewer than 6 avatars or fewer than 4 names have been added.
                        for (int i = 1; i < contributors.size() && (numAvatars < 6 || numNamesInLabel < 4); i++) {
                            MagazineContributor contributor = contributors.get(i);
                            // Names stop at 4, but avatars are still added while the loop runs;
                            // the signed-in user is skipped because they were added above.
                            if (contributor != user && contributor.displayName != null) {
                                if (numNamesInLabel < 4) {
                                    if (numNamesInLabel == 0) {
                                        buffer.append(contributor.displayName);
                                    } else {
                                        buffer.append(", " + contributor.displayName);
                                    }
                                    lastAttributedContributor = contributor.displayName;
                                    ++numNamesInLabel;
                                }
                            }
                            // Avatars are added only when the image yields a non-null URL.
                            if (contributor != user && contributor.image != null) {
                                if (contributor.image.getImage() != null) {
                                    String imageUrl = contributor.image.getImage();
                                    avatarView = (FLImageView) View.inflate(getContext(), R.layout.circular_avatar, null);
                                    avatarView.setLayoutParams(avatarParams);
                                    contributorsGroup.addView(avatarView);
                                    ++numAvatars;
                                    avatarView.setImage(imageUrl);
                                    final MagazineContributor c = contributor;
                                    avatarView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openSectionLink(c.sectionLink, section);
                                        }
                                    });
                                }
                            }
                        }
                        // With only one contributor entry, or when the item hides contributors,
                        // the avatar row is hidden and the plain author line is shown instead.
                        if (contributors.size() == 1 || CoverSectionItemTablet.this.item.hideContributors) {
                            contributorsGroup.setVisibility(GONE);
                            findViewById(R.id.item_author).setVisibility(VISIBLE);

                            String author = CoverSectionItemTablet.this.item.getPrimaryItem().authorDisplayName;
                            if (author != null) {
                                String attribution = getResources().getString(R.string.item_attribution);
                                contributorsView.setText(Format.format(attribution, author));
                            }
                        } else {
                            contributorsGroup.setVisibility(VISIBLE);
                            findViewById(R.id.item_author).setVisibility(GONE);
                            View footer = findViewById(R.id.contributors_attribution);

                            if (!section.isPublicMagazine()) {
                                AndroidUtil.setVisibility(footer, View.VISIBLE);
                            }

                            // with many contributors, list the named ones followed by the remaining count
                            final int maxVisibleContributors = 5;
                            // Example: contributorCount 7 is above 4, so the label shows the names
                            // in buffer plus 7 - 5 + 1 = 3 more.
                            if (contributorCount > maxVisibleContributors - 1) {
                                String more = getContext().getString(R.string.item_contributors_multiple);
                                int moreCount = contributorCount - maxVisibleContributors + 1;
                                more = Format.format(more, buffer.toString(), moreCount);
                                contributorsView.setText(more);
                            } else if (lastAttributedContributor != null) {
                                // Example: buffer "A, B, C" with last name "C" gives index 6;
                                // deleting from 4 leaves "A, B", formatted with "C" as the final
                                // name.
                                int andIndex = buffer.indexOf(lastAttributedContributor);
                                // An index of 2 or less means the last name starts the buffer, as
                                // with a single name, so the buffer is shown as it is.
                                if (andIndex > 2) {
                                    buffer.delete(andIndex - 2, buffer.length());
                                    String more = getContext().getString(R.string.item_contributors);
                                    more = Format.format(more, buffer.toString(), lastAttributedContributor);
                                    contributorsView.setText(more);
                                } else {
                                    contributorsView.setText(buffer.toString());
                                }
                            }

                        }
                    }
                });

            }

            // A failed fetch leaves the comment button and contributor area as they were.
            @Override
            public final void notifyFailure(String errorMessage) {
            }
        });
    }

    /**
     * A null link does nothing; otherwise the linked section opens with "mag_cover" as the source
     * and the current section's toc remote id as the origin.
     */
    final void openSectionLink(FeedSectionLink sectionLink, Section section) {
        if (sectionLink != null) {
            Bundle args = new Bundle();
            args.putString("source", "mag_cover");
            // Assumes section.tocSection is set, since its remoteid is read without a check.
            args.putString("originSectionIdentifier", section.tocSection.remoteid);
            SocialHelper.openSection(new Section(sectionLink), getContext(), args);
        }
    }
}
