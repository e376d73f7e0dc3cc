/*
 * Only onAnimationStart acts: the view becomes visible as the fade begins, so the fade-in is drawn
 * from its first frame. End and repeat do nothing.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view that fades in as its fade starts.
 */
class FollowButton$6 implements Animation.AnimationListener {
    final FollowButton button;
    final View view;

    FollowButton$6(FollowButton button, View view) {
        this.button = button;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
