/*
 * Takes every touch on the overlay and closes the search.
 */
package flipboard.gui.discovery;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the search overlay outside its field and results closes the search.
 */
class SectionSearchTouchListener implements View.OnTouchListener {
    final SectionSearchFragment fragment;

    SectionSearchTouchListener(SectionSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.dismissSearch();
        }
        // Returning true for the down event is what gets the up event delivered here; it also
        // stops the touch from reaching views underneath.
        return true;
    }
}
