/*
 * Swaps which of two views is visible, each with its own animation, in a single run call.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs the crossfade: the shown view fades out while the other fades in.
 */
class FollowButton$7 implements Runnable {
    final FollowButton button;
    final View fadeOutView;
    final Animation fadeOut;
    final View fadeInView;
    final Animation fadeIn;

    FollowButton$7(FollowButton button, View fadeOutView, Animation fadeOut, View fadeInView, Animation fadeIn) {
        this.button = button;
        this.fadeOutView = fadeOutView;
        this.fadeOut = fadeOut;
        this.fadeInView = fadeInView;
        this.fadeIn = fadeIn;
    }

    @Override
    public void run() {
        // Visibility is set here too, since an animation on a view that is not drawn never runs
        // its listener.
        fadeOutView.startAnimation(fadeOut);
        // Set right after the fade-out starts; a view with a running animation is still drawn by
        // its parent, so it fades rather than vanishing at once.
        fadeOutView.setVisibility(View.INVISIBLE);
        // Made visible before its fade-in starts, so the animation begins on a shown view.
        fadeInView.setVisibility(View.VISIBLE);
        fadeInView.startAnimation(fadeIn);
    }
}
