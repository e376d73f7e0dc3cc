/*
 * Shows a swipeable list of suggested profiles or topics, each row with a follow button, followed
 * by a final "find more" row. Data arrives through setPagebox, which builds a FeedItem from a
 * SidebarGroup, or through bind, which rebuilds only when the "enable_scrolling" preference is on.
 * populate clears and rebuilds everything: it turns each filtered item into a FeedSectionLink in
 * sectionLinks, then asks getRowView to build row views by index from that list. Swiped or
 * followed rows fade out and are counted in hiddenRowCount, which onDraw uses to skip dividers.
 * While attached to a window, the item observes the user's following changes and updates the
 * matching links.
 */
package flipboard.gui.section.item;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.item.PageboxView;
import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.gui.swipe.SwipeDismissTouchListener$DismissCallback;
import flipboard.gui.swipe.SwipeableLinearLayout;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$FollowFrom;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared implementation for "suggested follow" items.
 */
public class GenericSuggestedFollowItem extends FrameLayout implements PageboxView, PhoneItemView,
        Flap$JSONResultObserver, Observer {

    /**
     * Row view references kept as the row's tag, so a reused convertView skips the findViewById
     * lookups; link is the FeedSectionLink the row currently shows, read back by the row's tap
     * listener.
     */
    static class Holder {
        public FLTextView titleView;
        public FLTextView descriptionView;
        public FLImageView imageView;
        public ViewGroup followContainer;
        public FollowButton followButton;
        public FeedSectionLink link;

        private Holder() {
        }
    }

    /**
     * One link per filtered item, in item order, so index i here matches the index passed to
     * getRowView; populate clears and refills it, and update may insert at the front.
     */
    protected ArrayList<FeedSectionLink> sectionLinks = new ArrayList<FeedSectionLink>();

    protected SwipeableLinearLayout suggestedUserList;
    protected FLTextView headerTitle;
    protected FLImageView backgroundImage;
    protected LinearLayout rowContainer;

    /**
     * Holds the callback made for the last row built; follow taps in any row call it, which works
     * because its onDismiss uses only its view argument and this item's fields.
     */
    SwipeDismissTouchListener$DismissCallback dismissCallback;
    private Paint dividerPaint;
    /**
     * Number of suggestion rows shown; populate recomputes it from the screen size and the item
     * count.
     */
    private int listRowCount = 5;

    /**
     * Raised by one on each finished dismissal and handed to setListRowCount once every shown row
     * is hidden.
     */
    int initialRowCount = listRowCount;
    /**
     * Rows faded out since the last reset; onDraw draws this many fewer dividers.
     */
    int hiddenRowCount;
    Section section;
    /**
     * True when the first filtered item's feedType is "topic"; it picks the divider indent, the
     * row width used for counting, and the find-more button's text and destination.
     */
    boolean isTopicLayout;
    String usageType;
    SidebarGroup$RenderHints renderHints;
    private FeedItem feedItem;


    public GenericSuggestedFollowItem(Context context) {
        super(context);
    }

    public GenericSuggestedFollowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before anything reads suggestedUserList, headerTitle, backgroundImage or
        // rowContainer.
        ButterKnife.inject(this);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.gray_dividerline));
        dividerPaint.setStyle(Paint.Style.FILL);
        // One density-independent pixel converted to pixels, e.g. density 2.0 gives a 2px stroke.
        dividerPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        // A FrameLayout does not call onDraw by default, so the dividers would never be drawn
        // without this.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starting y is the height above the list (total height minus list height); each loop step
        // adds one row's height so a line lands at that row's bottom edge, raised by the bottom
        // padding. Example: 800 total and a 500 list start at 300, and 100-high rows give lines at
        // 400, 500 and so on, less the padding.
        int previousRows = getHeight() - suggestedUserList.getMeasuredHeight();
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        // Person rows indent the divider past the avatar: a border of 8 and an avatar of 40 give
        // 2*8+40 = 56; topic rows start at the border.
        if (!isTopicLayout) {
            int imageSize = getResources().getDimensionPixelSize(R.dimen.suggested_avatar_size);
            leftPadding = 2 * leftPadding + imageSize;
        }
        // Stops at the list's child count, since each index is read with getChildAt().
        for (int i = 0; i < listRowCount - hiddenRowCount && i < suggestedUserList.getChildCount(); i++) {
            int width = getWidth();
            View child = suggestedUserList.getChildAt(i);
            previousRows += child.getMeasuredHeight();
            canvas.drawLine(leftPadding, previousRows - getPaddingBottom(),
                    width, previousRows - getPaddingBottom(), dividerPaint);
        }
    }

    /**
     * Restrict the number of rows shown within the overall page.
     */
    public void setListRowCount(int count) {
        // Before inflation only the number is stored; afterwards, trailing children from index
        // count onward are removed, which can include the find-more button since it is the last
        // child.
        listRowCount = count;
        if (suggestedUserList != null) {
            int children = suggestedUserList.getChildCount();
            if (children > count) {
                suggestedUserList.removeViews(count, children - count);
                suggestedUserList.invalidate();
            }
        }
    }

    @Override
    public void setPagebox(SidebarGroup sidebarGroup) {
        // Builds a stand-alone FeedItem: image and type come from the page box hints, id and
        // groupId from the group id, and groups holds just this group so populate reads its items
        // through groups.get(0). renderHints is assigned only here, and the row listeners read its
        // type and pageIndex.
        usageType = sidebarGroup.usageType;
        feedItem = new FeedItem();
        renderHints = sidebarGroup.getPageboxHints();
        feedItem.image = renderHints.backgroundImage;
        feedItem.type = renderHints.type;
        feedItem.id = sidebarGroup.groupId;
        feedItem.groupId = sidebarGroup.groupId;
        feedItem.title = sidebarGroup.title;
        feedItem.groups = Collections.singletonList(sidebarGroup);
        populate();
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        feedItem = item;
        this.section = section;
        // Without the preference (default false), bind only stores the item and section and builds
        // no rows.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("enable_scrolling", false)) {
            populate();
        }
    }

    @Override
    public void setMaxHeight(int height) {
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    /**
     * fill the list with follow suggestions
     */
    private void populate() {
        int backgroundColor;
        // A background image gets a dark backing colour; without one the item is white.
        if (feedItem.image != null) {
            backgroundImage.setImage(feedItem.image);
            backgroundColor = getResources().getColor(R.color.background_dark);
        } else {
            backgroundColor = getResources().getColor(R.color.white);
        }
        setBackgroundColor(backgroundColor);

        // Reserves the header height above the rows unless the bound section is cover stories;
        // with no section, as on the setPagebox path, the padding is always applied.
        if (section == null || !section.isCoverStories()) {
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.suggested_follow_header_height);
            rowContainer.setPadding(0, headerHeight, 0, 0);
        }

        // Cleared before the early returns, so an item with no groups or no items after filtering
        // is left empty as well as hidden.
        sectionLinks.clear();
        suggestedUserList.removeAllViews();

        if (feedItem == null || feedItem.groups == null || feedItem.groups.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        SidebarGroup group = feedItem.groups.get(0);
        // Only the first group is used, and its items pass through AndroidUtil.filterItems first.
        List<FeedItem> items = AndroidUtil.filterItems(group.items);
        if (items.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // A null title hides the header instead of leaving old text.
        if (feedItem.title != null) {
            headerTitle.setText(feedItem.title.toUpperCase());
        } else {
            headerTitle.setVisibility(GONE);
        }

        Activity activity = (Activity) getContext();
        // The available length is the getScreenHeight value less one suggested_topic_width and
        // twice suggested_follow_padding, divided by the topic or person row width. Example: 1280
        // - (120 + 2*16) = 1128, and 1128 / 200 = 5 rows.
        int screenWidth = AndroidUtil.getScreenHeight(activity);
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.suggested_topic_width);
        int padding = getResources().getDimensionPixelSize(R.dimen.suggested_follow_padding) * 2;
        screenWidth -= (buttonWidth + padding);
        isTopicLayout = "topic".equals(items.get(0).feedType);
        listRowCount = screenWidth / (isTopicLayout ? getResources().getDimensionPixelSize(R.dimen.suggested_topic_width) : getResources().getDimensionPixelSize(R.dimen.suggested_person_width));

        // Capped at the item count, e.g. room for 5 but only 3 items gives 3.
        if (listRowCount > items.size()) {
            listRowCount = items.size();
        }
        initialRowCount = listRowCount;

        // Every item gets a link, so update and later index lookups see them all, but only the
        // first listRowCount get row views.
        for (int i = 0; i < items.size(); i++) {
            FeedItem sidebarItem = items.get(i);
            FeedSectionLink sectionLink = new FeedSectionLink(sidebarItem);
            sectionLinks.add(sectionLink);
            if (i < listRowCount) {
                // getRowView reads sectionLinks.get(i), so the link must be added just above,
                // before this call.
                View view = getRowView(i, null);
                // A fresh callback is made for each row, and the field keeps the last one.
                dismissCallback = new SwipeDismissTouchListener$DismissCallback() {
                    @Override
                    public boolean canDismiss() {
                        return true;
                    }

                    @Override
                    public void onDismiss(final View view) {
                        Animator fade = AnimatorInflater.loadAnimator(view.getContext(), R.animator.dismiss_fade_out);
                        fade.setTarget(view);
                        fade.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Example with 3 rows: the third finished fade makes
                                // hiddenRowCount 3 and initialRowCount 6; the counts then match,
                                // so observation stops, hiddenRowCount resets to 0 and
                                // listRowCount becomes 6.
                                hiddenRowCount++;
                                initialRowCount++;
                                if (hiddenRowCount == listRowCount) {
                                    FlipboardManager.instance.user.detachObserver(GenericSuggestedFollowItem.this);
                                    hiddenRowCount = 0;
                                    setListRowCount(initialRowCount);
                                }
                                suggestedUserList.invalidate();
                                invalidate();
                            }
                        });
                        fade.start();
                    }
                };
                suggestedUserList.addDismissableView(view, dismissCallback);
            }
        }
        //with a button
        FLTextView button = new FLTextView(getContext());
        // The button height reuses the suggested_topic_width dimension.
        int height = getResources().getDimensionPixelSize(R.dimen.suggested_topic_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        int spacing = getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        button.setPadding(spacing, 0, spacing, 0);
        button.setLayoutParams(params);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.suggested_follow_button_text_size));
        button.setGravity(Gravity.CENTER_VERTICAL);
        Drawable arrow = getResources().getDrawable(R.drawable.arrow_right);
        // setCompoundDrawables uses the drawable's bounds as set, so they must be set first or the
        // arrow has no size.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        button.setCompoundDrawables(null, null, arrow, null);
        if (isTopicLayout) {
            button.setTextColor(getResources().getColor(R.color.white));
            button.setText(R.string.find_more_topics);
        } else {
            // Person layout indents the text past the avatar, matching the divider indent in
            // onDraw.
            int avatarPadding = spacing * 2 + getResources().getDimensionPixelSize(R.dimen.suggested_avatar_size);
            button.setPadding(avatarPadding, 0, spacing, 0);
            button.setTextColor(getResources().getColor(R.color.find_more_people_text));
            button.setText(R.string.find_more_people);
        }

        // Added after the rows, so the button is always the list's last child; canDismiss
        // returning false keeps it from being swiped away.
        suggestedUserList.addDismissableView(button, new SwipeDismissTouchListener$DismissCallback() {
            @Override
            public boolean canDismiss() {
                return false;
            }

            @Override
            public void onDismiss(View view) {
                //don't dismiss the view
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Topic layouts open the activity with one integer; person layouts use another and
                // pass the current user's uid as "uid".
                if (isTopicLayout) {
                    getContext().startActivity(GenericFragmentActivity.createIntent(getContext(), null, 11));
                } else {
                    getContext().startActivity(GenericFragmentActivity.createIntent(getContext(), null, 5).putExtra("uid", FlipboardManager.instance.user.uid));
                }
            }
        });

    }

    /**
     * generate a view for a row of topic/user suggestions
     */
    public final View getRowView(int index, View convertView) {

        Holder holder;
        // populate always passes null, so a row is inflated and its Holder stored as the tag; a
        // non-null convertView must already carry a Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(getContext(), R.layout.suggested_follow_row, null);

            FLImageView imageView = (FLImageView) convertView.findViewById(R.id.suggested_image);
            imageView.setPlaceholder(getContext().getResources().getDrawable(R.drawable.avatar_placeholder));
            // The layout params are changed in place to centre the image and, below, the follow
            // button vertically.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;

            holder.titleView = (FLTextView) convertView.findViewById(R.id.row_title);
            holder.descriptionView = (FLTextView) convertView.findViewById(R.id.suggested_description);
            holder.imageView = imageView;
            holder.followContainer = (ViewGroup) convertView.findViewById(R.id.suggested_follow_container);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.suggested_follow_button);
            FrameLayout.LayoutParams followParams = (FrameLayout.LayoutParams) holder.followButton.getLayoutParams();
            followParams.gravity = Gravity.CENTER_VERTICAL;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // reset the image in the holder
            holder.imageView.reset();
        }
        final View rowView = convertView;

        final FeedSectionLink link = sectionLinks.get(index);
        holder.link = link;
        // Profile rows show the title, an optional description capped at three lines with an
        // ellipsis, and the avatar image.
        if (link.isProfile()) {
            holder.titleView.setText(link.title);
            if (!JavaUtil.isEmpty(link.description)) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(link.description);
                holder.descriptionView.setMaxLines(3);
                holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImage(link.image);

        } else if (link.isTopic()) {
            holder.titleView.setText(link.title.toUpperCase());
            holder.imageView.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.GONE);
            if (feedItem == null || feedItem.image == null) {
                holder.titleView.setBackgroundResource(R.drawable.topic_tag_background);
            } else {
                int textColour = getResources().getColor(R.color.white);
                headerTitle.setTextColor(textColour);
                // setTextSize(float) takes scaled pixels, so this is 13sp.
                holder.titleView.setTextSize(13);
                holder.titleView.setTextColor(textColour);
                holder.titleView.setBackgroundResource(R.drawable.topic_tag_background_inverted);
                holder.followButton.setInverted(true);
            }
        }
        // The button follows or unfollows this row's link and reports the page box as the source.
        holder.followButton.setSectionLink(link);
        holder.followButton.setFrom(UsageEventV2$FollowFrom.pagebox);

        holder.followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row fades after a 300 ms delay, then goes through the shared dismiss
                // callback, so a follow counts as a dismissal just like a swipe.
                Animator fade = AnimatorInflater.loadAnimator(v.getContext(), R.animator.row_fade_out);
                fade.setTarget(rowView);
                fade.setStartDelay(300);//fadeout
                fade.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationStart(animation);
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss(rowView);
                        }
                    }
                });
                fade.start();
                // Logs a pagebox_tap with the link's remoteid as target; renderHints must be
                // non-null here.
                UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.pagebox_tap, UsageEventV2$EventCategory.section);
                if (section != null) {
                    event.set(UsageEventV2$CommonEventData.section_id, section.getRemoteId());
                }
                event.set(UsageEventV2$CommonEventData.display_style, renderHints.type);
                event.set(UsageEventV2$CommonEventData.type, usageType);
                event.set(UsageEventV2$CommonEventData.number_items, sectionLinks.size());
                event.set(UsageEventV2$CommonEventData.page_num, renderHints.pageIndex);
                event.set(UsageEventV2$CommonEventData.target_id, link.remoteid);
                event.submitNowInBackground();
            }
        });

        // The listener sits on the row itself, so v.getTag() returns this row's Holder and the
        // tapped link becomes a Section, which is logged and then opened with "source" set to
        // pagebox.
        View.OnClickListener onTapEvent = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Holder holder = (Holder) v.getTag();
                Section topic = new Section(holder.link);
                UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.pagebox_tap, UsageEventV2$EventCategory.section);
                if (section != null) {
                    event.set(UsageEventV2$CommonEventData.section_id, section.getRemoteId());
                }
                event.set(UsageEventV2$CommonEventData.display_style, renderHints.type);
                event.set(UsageEventV2$CommonEventData.type, usageType);
                event.set(UsageEventV2$CommonEventData.number_items, sectionLinks.size());
                event.set(UsageEventV2$CommonEventData.page_num, renderHints.pageIndex);
                event.set(UsageEventV2$CommonEventData.target_id, topic.getRemoteId());
                event.submitNowInBackground();
                // The context must be a FlipboardActivity for this cast to succeed.
                FlipboardActivity flipboardActivity = (FlipboardActivity) v.getContext();
                if (flipboardActivity != null) {
                    Bundle extras = new Bundle();
                    extras.putString("source", UsageEventV2$SectionNavFrom.pagebox.toString());
                    SocialHelper.openSection(topic, flipboardActivity, extras);
                }
            }

        };
        convertView.setOnClickListener(onTapEvent);
        return convertView;
    }


    @Override
    public void notifySuccess(FLObject response) {

    }

    @Override
    public void notifyFailure(String errorMessage) {
    }

    @Override
    public void update(Object observable, Object data, Object arg) {
        // Only FOLLOWING_CHANGED with a Section argument is handled; other messages are ignored.
        if (((User$Message) data).equals(User$Message.FOLLOWING_CHANGED)) {
            Section followedStatus = (Section) arg;
            if (followedStatus != null) {
                boolean sectionExists = false;
                for (int i = 0; i < sectionLinks.size(); i++) {
                    FeedSectionLink link = sectionLinks.get(i);
                    // Every link whose remoteid matches the section's tocSection remoteid takes
                    // its current follow state.
                    if (link.remoteid.equals(followedStatus.tocSection.remoteid)) {
                        link.isFollowingAuthor = followedStatus.isFollowed();
                        sectionExists = true;
                    }
                }
                // A newly followed section that was not in the list is added at the front as a
                // "user" link; this shifts later indexes, and only a redraw follows, with no row
                // view built for it here.
                if (!sectionExists && followedStatus.isFollowed()) {
                    FeedSectionLink sectionLink = new FeedSectionLink(followedStatus, "user");
                    sectionLinks.add(0, sectionLink);
                    suggestedUserList.invalidate();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observation runs only while attached; it is also detached once every shown row has been
        // dismissed.
        FlipboardManager.instance.user.attachObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.user.detachObserver(this);
    }
}
