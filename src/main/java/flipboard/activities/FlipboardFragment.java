/*
 * Base fragment that tags each launch made through startActivity or startActivityForResult(Intent,
 * int) with the launched_by_flipboard_activity extra, tracks attachment in a public flag, and
 * refreshes its own action bar on resume. The action bar is looked up inside the fragment's view,
 * so it can only be found once that view exists.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;

public class FlipboardFragment extends Fragment {

    public boolean attached;

    Intent launchIntent;
    int requestCode;

    @Override
    public final void startActivity(Intent intent) {
        // An extra that is already present, even one set to false, is left as is; only a missing
        // one is set to true.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onAttach(Activity activity) {
        attached = true;
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        attached = false;
        super.onDetach();
    }

    /**
     * Returns null before the view is created or after it is destroyed, and onResume checks for
     * that.
     */
    public FLActionBar getActionBar() {
        return getView() != null ? (FLActionBar) getView().findViewById(R.id.action_bar) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        FLActionBar actionBar = getActionBar();
        if  (actionBar != null) {
            actionBar.refresh();
        }
    }
}
