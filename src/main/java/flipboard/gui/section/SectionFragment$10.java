/*
 * Touch listener that cancels a pending hop task, if one exists, and reports the touch to the
 * fragment through onHopTouched.
 */
package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

class SectionFragment$10 implements View.OnTouchListener {
    final SectionFragment section;

    SectionFragment$10(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.section.hopTask != null) {
            this.section.hopTask.cancel();
            SectionFragment.onHopTouched(this.section);
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
