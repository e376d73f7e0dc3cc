/*
 * Completes the open animation: when the last animator started by open, the vertical scale,
 * finishes, the container is marked open and not animating and reports state 0.
 */
package flipboard.gui.ImagePopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ImagePopupActivity$PopupViewContainer$1 extends AnimatorListenerAdapter {
    final ImagePopupActivity$PopupViewContainer container;

    ImagePopupActivity$PopupViewContainer$1(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.container.opened = true;
        this.container.animating = false;
        // With opened true and animating false, the container now passes touches to its gesture
        // handlers.
        this.container.stateListener.onStateChanged(this.container, 0);
    }
}
