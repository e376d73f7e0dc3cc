/*
 * Click listener for the profile's find-friends button that opens the find-friends screen for the
 * current user and records the profile as where the follow came from.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.model.UsageEventV2$FollowFrom;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

final class ProfileFragmentScrolling$$ViewInjector$1 implements View.OnClickListener {
    final ProfileFragmentScrolling fragment;

    ProfileFragmentScrolling$$ViewInjector$1(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The user id is read from the shared manager when the click happens, not when the
        // listener is built.
        ActivityUtil.openFindFriends(this.fragment.getActivity(), FlipboardManager.instance.user.uid, UsageEventV2$FollowFrom.profile);
    }
}
