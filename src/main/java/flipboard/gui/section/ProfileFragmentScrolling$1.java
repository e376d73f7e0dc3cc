/*
 * Runnable that swaps the profile fragment's content for a freshly built view. The account
 * observer posts it when a Flipboard account is created, so the signed-out view can give way to
 * the profile.
 */
package flipboard.gui.section;

import android.view.LayoutInflater;
import android.view.View;

class ProfileFragmentScrolling$1 implements Runnable {
    final ProfileFragmentScrolling fragment;

    ProfileFragmentScrolling$1(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }

    // Rebuilds the content view while the fragment is still attached
    @Override
    public void run() {
        if (this.fragment.getActivity() != null) {
            View addEntry = ProfileFragmentScrolling.buildContentView(this.fragment, LayoutInflater.from(this.fragment.getActivity()), this.fragment.container);

            // The new view is built before the old children are removed, so the container is only
            // empty between these two calls and ends up with exactly one child.
            this.fragment.container.removeAllViews();
            this.fragment.container.addView(addEntry);
        }
    }
}
