/*
 * Handles a click on the header button that the drawer list shows for the TOPICS and PEOPLE
 * filters, starting a GenericFragmentActivity screen chosen by the fragment's filter.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.service.FlipboardManager;

class TocDrawerListFragment$1 implements View.OnClickListener {
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$1(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.filter == TocDrawerListFragment$Filter.TOPICS) {
            // The host activity must be a FlipboardActivity or the cast throws.
            FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
            activity.startActivity(GenericFragmentActivity.createIntent(activity, null, 11));
        } else {
            FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
            Intent intent = GenericFragmentActivity.createIntent(activity, null, 5);
            // The other screen also receives the signed-in user's uid under the "uid" key.
            intent.putExtra("uid", FlipboardManager.instance.user.uid);
            activity.startActivity(intent);
        }
    }
}
