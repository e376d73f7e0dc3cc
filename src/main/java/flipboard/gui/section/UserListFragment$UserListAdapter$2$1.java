/*
 * Handles the two answers of the follow-all confirmation dialog. On yes it marks every link in the
 * tapped row's header group as followed, refreshes the list and sends one follow request with all
 * their user IDs, giving the observer the count and the links it newly marked so they can be reset
 * on failure. On no it tells the adapter the follow-all ended, with -1 as count.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class UserListFragment$UserListAdapter$2$1 extends FLDialogAdapter {
    final UserListFragment$UserListAdapter$2 parentClick;

    UserListFragment$UserListAdapter$2$1(UserListFragment$UserListAdapter$2 parentClick) {
        this.parentClick = parentClick;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        int i;
        // Rows sharing this header id form the group that gets followed; rows under other headers
        // are left alone.
        long id = this.parentClick.adapter.getHeaderId(this.parentClick.position);
        ArrayList<String> userIds = new ArrayList();
        ArrayList<FeedSectionLink> marked = new ArrayList<FeedSectionLink>();
        int count = 0;
        for (i = 0; i < this.parentClick.adapter.getCount(); i++) {
            if (id == this.parentClick.adapter.getHeaderId(i)) {
                FeedSectionLink item = this.parentClick.adapter.getLink(i);
                if (item != null) {
                    // Only links not already followed go into marked, so a failed request resets
                    // just those and keeps earlier follows.
                    if (!item.isFollowingAuthor) {
                        marked.add(item);
                    }
                    item.isFollowingAuthor = true;
                    userIds.add(item.userID);
                    count++;
                }
            }
        }
        // The list is redrawn before the request returns, so the follow buttons show the new state
        // at once.
        this.parentClick.adapter.fragment.adapter.notifyDataSetChanged();
        FlipboardManager.instance.followUsers(FlipboardManager.instance.user, userIds, "flipboard",
                new UserListFragment$UserListAdapter$2$1$1(this, count, marked));
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        this.parentClick.adapter.onFollowAllFinished(false, -1);
    }
}
