/*
 * Feeds a sticky-header list from the fragment's sectionLinks, which it reads on every call and
 * never copies, so after changing that list the fragment must call notifyDataSetChanged. Each
 * position is either a user row or the follower-count row, which is recognised by a marker in its
 * subhead. User rows are bound through fragment.bindHolder, with their views cached in a holder
 * tag. For suggested users, getHeaderId groups rows by their referring text and getHeaderView
 * shows that text with a follow-all button; every other list gets one hidden header.
 */
package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FollowButton;
import flipboard.model.FeedSectionLink;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.Flap$FollowListType;
import flipboard.util.Format;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of a user list: one a user (with a follow button), and at the end of a followers list the
 * count of followers only subscribed. Suggested users come in groups under their reason (their
 * referring text), each header with a button that follows the whole group.
 */
class UserListFragment$UserListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    final UserListFragment fragment;

    UserListFragment$UserListAdapter(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.sectionLinks.size();
    }

    @Override
    public Object getItem(int position) {
        return getLink(position);
    }

    /** The user of the row, or null past the end. */
    FeedSectionLink getLink(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < fragment.sectionLinks.size() ? fragment.sectionLinks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a user when the list changes.
        return position;
    }

    /** The row the fragment appends after the last followers page, for the count. */
    private static boolean isCountRow(FeedSectionLink link) {
        // The marker literal is the receiver of equals, so a null subhead counts as a user row.
        return "magazineFollowerCount".equals(link.subhead);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the count row and 0 a user row; with getViewTypeCount returning 2, the list
        // recycles a view only into a row of its own kind, which keeps the casts in getView valid.
        return isCountRow(getLink(position)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedSectionLink link = getLink(position);
        if (isCountRow(link)) {
            TextView countView = convertView != null ? (TextView) convertView : (TextView) View.inflate(fragment.getActivity(), R.layout.user_list_count_row, null);
            countView.setText(Format.format(fragment.getString(R.string.subscriber_only_follower_count), fragment.subscriberOnlyCount));
            // The count row stays in the list but is hidden when there are no subscriber-only
            // followers.
            countView.setVisibility(fragment.subscriberOnlyCount > 0 ? View.VISIBLE : View.GONE);
            return countView;
        }
        View row = convertView;
        UserListFragment$Holder holder;
        // A new row looks up its child views once and keeps them in a holder tag; recycled rows
        // reuse the holder and skip the lookups.
        if (row == null) {
            row = View.inflate(fragment.getActivity(), R.layout.user_list_row, null);
            holder = new UserListFragment$Holder();
            holder.container = (ViewGroup) row;
            holder.titleView = (FLTextIntf) row.findViewById(R.id.title);
            holder.descriptionView = (FLTextIntf) row.findViewById(R.id.description);
            holder.imageView = (FLImageView) row.findViewById(R.id.image);
            holder.followButton = (FollowButton) row.findViewById(R.id.follow_button);
            row.setTag(holder);
        } else {
            holder = (UserListFragment$Holder) row.getTag();
        }
        fragment.bindHolder(holder, link);
        return row;
    }

    /** Suggested users are grouped by why they are suggested; other lists have one group. */
    @Override
    public long getHeaderId(int position) {
        FeedSectionLink link = getLink(position);
        // Every row outside the suggested list, and any suggested row without referring text,
        // shares id 0, which getHeaderView treats as having no header.
        if (fragment.listType != Flap$FollowListType.SUGGESTED_FOLLOWERS || link == null || link.referringText == null) {
            return 0;
        }
        // Equal texts give equal ids, so rows that share a reason sit under one header.
        return link.referringText.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View header = convertView != null ? convertView : View.inflate(fragment.getActivity(), R.layout.user_list_header, null);
        FeedSectionLink link = getLink(position);
        // A row is grouped only when its id is nonzero; for id 0 the title is cleared and both the
        // button and the header are hidden.
        boolean grouped = getHeaderId(position) != 0;
        ((TextView) header.findViewById(R.id.title)).setText(grouped ? link.referringText : null);
        View followAll = header.findViewById(R.id.follow_all_button);
        followAll.setVisibility(grouped ? View.VISIBLE : View.GONE);
        // A recycled header may now head a different group, so a new listener capturing this
        // position is set every time.
        followAll.setOnClickListener(new UserListFragment$UserListAdapter$2(this, position));
        header.setVisibility(grouped ? View.VISIBLE : View.GONE);
        return header;
    }

    /** Reports a "follow all": followed (yes) or not, and how many users it covered. */
    void onFollowAllFinished(boolean followed, int count) {
        // success is 1 or 0 and number_items is the count: following a group of 5 users gives
        // success 1 and number_items 5.
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.follow, UsageEventV2$EventCategory.general);
        event.set(UsageEventV2$CommonEventData.success, followed ? 1 : 0);
        event.set(UsageEventV2$CommonEventData.number_items, count);
        event.set(UsageEventV2$CommonEventData.type, "follow_all");
        event.submit();
        // Rows are rebound through bindHolder, so their follow buttons show the new state.
        notifyDataSetChanged();
    }
}
