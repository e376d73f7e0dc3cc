/*
 * Runs once, just before the overlay's first draw, to finish the setup that needs measured sizes
 * and to play the enter animation. It builds the grid header from topView, sizes that header and
 * the grid's column count from the root's size, and loads the user's magazines. It then slides the
 * header, the grid wrapper and the divider into place while the background fades in. With a
 * snapshot, the snapshot also grows from the tapped view's bounds to its own layout position. It
 * stores scale and both centre points on the controller so dismiss() can run the same motion
 * backwards.
 */
package flipboard.gui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.TouchDelegateView;

class InlineFlipUIController$2 implements ViewTreeObserver.OnPreDrawListener {
    final InlineFlipUIController controller;

    InlineFlipUIController$2(InlineFlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so later frames neither rebuild the header nor replay the animation.
        controller.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        controller.touchDelegateView = new TouchDelegateView(controller.topView);
        controller.touchDelegateView.setBackgroundColor(Color.BLACK);
        controller.touchDelegateView.setAlpha(0.0f);
        // The height leaves out the part of gridSpace that the action bar does not cover: root
        // 1920, gridSpace 1200 and bar 150 give 1920 - 1050 = 870.
        controller.touchDelegateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, controller.rootView.getHeight() - (controller.gridSpace.getHeight() - controller.gridActionBar.getHeight())));
        // The width is divided by the note width and truncated, so 1080 over 300 gives 3.6, which
        // becomes 3 columns.
        controller.magazineGrid.setNumColumns((int) (controller.rootView.getWidth() / controller.activity.getResources().getDimension(R.dimen.publish_social_note_width)));
        controller.magazineGridComponent.setHeader(controller.touchDelegateView);
        controller.magazineGridComponent.setMagazines(FlipboardManager.instance.user.getAllMagazines());

        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator dimAnimVal = ObjectAnimator.ofInt(controller.background, "alpha", 0, controller.maxAlpha);
        // When this is true, the constructor has also set targetRect, so the ratios below have a
        // rectangle to read.
        if (controller.hasSnapshot()) {
            float r = (float) controller.snapshot.getHeight() / (float) controller.snapshot.getWidth();
            float cR = (float) controller.targetRect.height() / (float) controller.targetRect.width();
            // Picks the scale at which the snapshot covers the target. A 1000x500 snapshot (r 0.5)
            // going into a 400x400 target (cR 1) gives 400/500 = 0.8, an 800x400 image that fills
            // the height and overflows the width.
            if (r < cR)
                controller.scale = (float) controller.targetRect.height() / (float) controller.snapshot.getHeight();
            else
                controller.scale = (float) controller.targetRect.width() / (float) controller.snapshot.getWidth();

            controller.snapshotCenterX = controller.snapshot.getLeft() + controller.snapshot.getWidth() / 2.0f;
            controller.snapshotCenterY = controller.snapshot.getTop() + controller.snapshot.getHeight() / 2.0f;
            controller.targetCenterX = controller.targetRect.left + controller.targetRect.width() / 2.0f;
            controller.targetCenterY = controller.targetRect.top + controller.targetRect.height() / 2.0f;
            // Every animator starts at the tapped-view state and ends at the laid-out state of
            // scale 1 and translation 0.
            anim.playTogether(ObjectAnimator.ofFloat(controller.snapshot, View.SCALE_X, new float[]{controller.scale, 1.0f})
                    , ObjectAnimator.ofFloat(controller.snapshot, View.SCALE_Y, new float[]{controller.scale, 1.0f})
                    , ObjectAnimator.ofFloat(controller.snapshot, View.TRANSLATION_X, new float[]{controller.targetCenterX - controller.snapshotCenterX, 0.0f})
                    , ObjectAnimator.ofFloat(controller.snapshot, View.TRANSLATION_Y, new float[]{controller.targetCenterY - controller.snapshotCenterY, 0.0f})
                    , ObjectAnimator.ofFloat(controller.header, View.TRANSLATION_Y, new float[]{-controller.header.getHeight(), 0.0f})
                    , ObjectAnimator.ofFloat(controller.magazineUiWrapper, View.TRANSLATION_Y, new float[]{controller.gridSpace.getHeight(), 0.0f})
                    , ObjectAnimator.ofFloat(controller.headerDivider, View.ALPHA, new float[]{0.0f, 1.0f})
            );
        } else {
            anim.playTogether(ObjectAnimator.ofFloat(controller.header, View.TRANSLATION_Y, new float[]{-controller.header.getHeight(), 0.0f})
                    , ObjectAnimator.ofFloat(controller.magazineUiWrapper, View.TRANSLATION_Y, new float[]{controller.gridSpace.getHeight(), 0.0f})
                    , ObjectAnimator.ofFloat(controller.headerDivider, View.ALPHA, new float[]{0.0f, 1.0f})
            );
        }
        anim.setDuration(300);
        // The dim fade runs outside the set, so it finishes after 75 ms and does not get the
        // overshoot interpolator.
        dimAnimVal.setDuration(75);
        anim.setInterpolator(new OvershootInterpolator(0.8f));
        anim.start();
        dimAnimVal.start();
        // Returning true lets this frame go ahead and draw.
        return true;
    }
}
