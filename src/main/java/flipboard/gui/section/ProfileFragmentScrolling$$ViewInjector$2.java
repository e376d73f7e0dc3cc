/*
 * Click listener for the profile's settings button that starts the settings activity from the
 * fragment it was given at construction.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.SettingsActivity;

final class ProfileFragmentScrolling$$ViewInjector$2 implements View.OnClickListener {
    final ProfileFragmentScrolling fragment;

    ProfileFragmentScrolling$$ViewInjector$2(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragmentScrolling fragment = this.fragment;
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
    }
}
