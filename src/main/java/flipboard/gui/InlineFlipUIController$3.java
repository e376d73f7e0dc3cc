/*
 * Runs when the dismiss animation ends: it removes the overlay root from the content container,
 * then calls the dismiss listener if one is set.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class InlineFlipUIController$3 extends AnimatorListenerAdapter {
    final InlineFlipUIController controller;

    InlineFlipUIController$3(InlineFlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.contentContainer.removeView(controller.rootView);
        if (controller.dismissListener != null) {
            controller.dismissListener.onDismiss();
        }
    }
}
