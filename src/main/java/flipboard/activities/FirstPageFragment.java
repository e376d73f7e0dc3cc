/*
 * Builds the first pager page. It shows the scrolling tag cloud when the manager asks for the tag
 * cloud cover, and otherwise the activity's cover view with the start button and terms links.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.firstrun.ScrollingTagCloud;
import flipboard.service.FlipboardManager;

class FirstPageFragment extends Fragment {
    final FirstRunActivity$PhoneFirstRunPagerAdapter adapter;

    FirstPageFragment(FirstRunActivity$PhoneFirstRunPagerAdapter
                              phoneFirstRunPagerAdapter) {
        super();
        adapter = phoneFirstRunPagerAdapter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup
            group,
                                   Bundle bundle) {
        // The cover view comes from the activity, so it shares the coverOnly text and start button
        // handling.
        if (!FlipboardManager.instance.useTagCloudCover()) {
            return adapter.activity.createCoverView(inflater);
        } else {
            return new ScrollingTagCloud(group.getContext());
        }
    }
}
