/*
 * Only onAnimationEnd acts: the faded view is made invisible so it does not reappear once the fade
 * ends. Start and repeat do nothing.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view that fades out once its fade has ended.
 */
class FollowButton$5 implements Animation.AnimationListener {
    final FollowButton button;
    final View view;

    FollowButton$5(FollowButton button, View view) {
        this.button = button;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
