/*
 * Only hides the keyboard, and never takes the touch from the view.
 */
package flipboard.gui.discovery;

import android.view.MotionEvent;
import android.view.View;

import flipboard.util.AndroidUtil;

/**
 * A touch on the discovery screen outside its controls closes the keyboard.
 */
class DiscoveryTouchListener implements View.OnTouchListener {
    final DiscoveryFragment fragment;

    DiscoveryTouchListener(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts once per gesture, on the down event, and skips a fragment with no activity, which
        // has no keyboard to hide.
        if (event.getAction() == MotionEvent.ACTION_DOWN && fragment.getActivity() != null) {
            AndroidUtil.hideSoftKeyboard(fragment.getActivity());
        }
        // Returns false, so the touched view still handles the touch as usual.
        return false;
    }
}
