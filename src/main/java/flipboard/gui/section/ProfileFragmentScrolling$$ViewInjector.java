/*
 * Binds the profile fragment to its inflated layout. It stores the profile header in the
 * fragment's headerView field and attaches the find-friends and settings click listeners. reset
 * clears only that field, and the buttons keep their listeners.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.section.scrolling.header.ProfileHeaderView;

public class ProfileFragmentScrolling$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ProfileFragmentScrolling fragment, Object source) {
        // findRequiredView fails when the id is absent from source, so the layout must contain all
        // three ids. The description string only names the target in that failure message.
        fragment.headerView = (ProfileHeaderView) finder.findRequiredView(source, R.id.profile_header, "field 'headerView'");

        View viewById = finder.findRequiredView(source, R.id.find_friends_button, "method 'onClickFindFriends'");
        View.OnClickListener onFindFriendsClickListener = new ProfileFragmentScrolling$$ViewInjector$1(fragment);
        viewById.setOnClickListener(onFindFriendsClickListener);

        viewById = finder.findRequiredView(source, R.id.settings_button, "method 'onClickSettings'");
        View.OnClickListener onSettingsClickListener = new ProfileFragmentScrolling$$ViewInjector$2(fragment);
        viewById.setOnClickListener(onSettingsClickListener);
    }

    public static void reset(ProfileFragmentScrolling fragment) {
        fragment.headerView = null;
    }
}
