/*
 * Forces the list type in its arguments to SUGGESTED_FOLLOWERS before passing them on to
 * UserListFragment.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.service.Flap$FollowListType;

/**
 * The users suggested to follow, for the user given by "uid": a user list of that type.
 */
public class SuggestedUsersFragment extends UserListFragment {

    @Override
    public void setArguments(Bundle args) {
        // Works on a copy, so the caller's bundle is left unchanged; null arguments give a bundle
        // that holds only the type.
        Bundle withType = args != null ? new Bundle(args) : new Bundle();
        withType.putString("listType", Flap$FollowListType.SUGGESTED_FOLLOWERS.name());
        super.setArguments(withType);
    }
}
