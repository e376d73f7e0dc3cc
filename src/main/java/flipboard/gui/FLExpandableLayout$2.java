/*
 * An animation listener tied to one layout. Once the animation finishes, it asks for the content's
 * full bounds to be shown on screen, so scrolling parents bring the expanded area into view.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;

/**
 * When the content has finished appearing, asks the parents to scroll it into view.
 */
class FLExpandableLayout$2 extends AnimatorListenerAdapter {
    final FLExpandableLayout layout;

    FLExpandableLayout$2(FLExpandableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The content may be gone by the time the animation ends.
        if (layout.content != null) {
            layout.content.requestRectangleOnScreen(new Rect(0, 0, layout.content.getWidth(), layout.content.getHeight()));
        }
    }
}
