/*
 * Completes the close animation after the vertical translation back to the origin finishes: hides
 * the image, clears the animating and opened flags, and reports state 1 so the activity removes
 * the container and finishes.
 */
package flipboard.gui.ImagePopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$2 extends AnimatorListenerAdapter {
    final ImagePopupActivity$PopupViewContainer container;

    ImagePopupActivity$PopupViewContainer$2(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.container.contentView.setVisibility(View.INVISIBLE);
        this.container.animating = false;
        this.container.opened = false;
        this.container.stateListener.onStateChanged(this.container, 1);
    }
}
