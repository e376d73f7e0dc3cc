/*
 * Holds the views of one user-list row and the link they show; bindHolder in UserListFragment
 * fills title, description, image and follow button from that link.
 */
package flipboard.gui.section;

import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FollowButton;
import flipboard.model.FeedSectionLink;

class UserListFragment$Holder {
    /**
     * Link shown in this row
     */
    public FeedSectionLink link;
    public FLTextIntf titleView;
    public FLTextIntf descriptionView;
    public ViewGroup container;
    public FollowButton followButton;
    public FLImageView imageView;
}
