/*
 * Click listener for the signed-out view's create-account button that starts the account creation
 * activity.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.CreateAccountActivity;

final class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$1 implements View.OnClickListener {
    final ProfileFragmentScrolling$AccountLoginViewClickHandler handler;

    ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$1(ProfileFragmentScrolling$AccountLoginViewClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragmentScrolling$AccountLoginViewClickHandler handler = this.handler;
        // The handler only carries a fragment reference, and the activity is started from that
        // fragment.
        handler.fragment.startActivity(new Intent(handler.fragment.getActivity(), CreateAccountActivity.class));
    }
}
