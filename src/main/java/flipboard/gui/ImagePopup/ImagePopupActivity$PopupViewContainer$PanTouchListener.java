/*
 * Pans the image while it is zoomed in beyond its fitted scale. After movement passes the touch
 * slop it translates the image from the translation it had at touch-down, damping any part past
 * the pan limits, and on release or cancel animates any overshoot back to the nearest limit. Each
 * limit is half the amount by which the scaled image exceeds the container on that axis.
 */
package flipboard.gui.ImagePopup;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$PanTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private boolean panning;
    private float startTranslationX;
    private float startTranslationY;
    final ImagePopupActivity$PopupViewContainer container;

    private ImagePopupActivity$PopupViewContainer$PanTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
    }

    /**
     * Forwards to the private constructor; the byte argument is not used.
     */
    ImagePopupActivity$PopupViewContainer$PanTouchListener(ImagePopupActivity$PopupViewContainer container, byte unused) {
        this(container);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downY = event.getY();
            this.downX = event.getX();
            // The starting translation is captured at touch-down so a pan continues from where the
            // image was left instead of jumping back to centre.
            this.startTranslationX = this.container.contentView.getTranslationX();
            this.startTranslationY = this.container.contentView.getTranslationY();
        }

        float dx = event.getX() - this.downX;
        float dy = event.getY() - this.downY;
        // only pans while zoomed in past the fitted scale
        if(this.panning || this.container.contentView.getScaleX() > this.container.fitScale) {
            boolean wasPanning = this.panning;
            if(!wasPanning) {
                this.panning = (Math.abs(dx) > this.container.touchSlop ? true : Math.abs(dy) > this.container.touchSlop ? true : false);
            }

            if(this.panning) {
                // Resetting the start point on the first panned event discards the slop distance,
                // so the image does not jump by it.
                if(!wasPanning) {
                    dx = 0f;
                    dy = 0f;
                    this.downX = event.getX();
                    this.downY = event.getY();
                }

                if(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    dx += this.startTranslationX;
                    dy += this.startTranslationY;
                    // Example: a 500 px wide image at scale 3 is 1500 px wide; in a 1080 px
                    // container maxPanX is (1500 - 1080) / 2 = 210, so translation may run from
                    // -210 to 210. When the scaled image is narrower than the container the limit
                    // is 0.
                    float maxPanX = Math.max(((float)0), (this.container.contentView.getWidth() * this.container.contentView.getScaleX() - (((float)this.container.getWidth()))) / (((float)2)));
                    float minPanX = -maxPanX;
                    float maxPanY = Math.max(((float)0), (this.container.contentView.getHeight() * this.container.contentView.getScaleY() - (((float)this.container.getHeight()))) / (((float)2)));
                    float minPanY = -maxPanY;
                    // past the edges the image follows at a fifth of the finger's movement
                    if(dx > maxPanX) {
                        // Example: with maxPanX 210 and a wanted 260, the image sits at 210 + 50 /
                        // 5 = 220.
                        dx = maxPanX + (dx - maxPanX) / 5;
                    }
                    else if(dx < minPanX) {
                        dx = minPanX - (minPanX - dx) / 5;
                    }

                    if(dy > maxPanY) {
                        dy = maxPanY + (dy - maxPanY) / 5;
                    }
                    else if(dy < minPanY) {
                        dy = minPanY - (minPanY - dy) / 5;
                    }

                    this.container.contentView.setTranslationX(dx);
                    this.container.contentView.setTranslationY(dy);
                }
                else {
                    // Only axes outside their limits are animated back, each on its own 500 ms
                    // decelerating animator.
                    this.panning = false;
                    // snap back inside the allowed pan range
                    float maxPanX = Math.max(((float)0), (this.container.contentView.getWidth() * this.container.contentView.getScaleX() - (((float)this.container.getWidth()))) / (((float)2)));
                    float minPanX = -maxPanX;
                    float maxPanY = Math.max(((float)0), (this.container.contentView.getHeight() * this.container.contentView.getScaleY() - (((float)this.container.getHeight()))) / (((float)2)));
                    float minPanY = -maxPanY;
                    if(this.container.contentView.getTranslationX() > maxPanX) {
                        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.TRANSLATION_X, new float[]{maxPanX}));
                    }
                    else if(this.container.contentView.getTranslationX() < minPanX) {
                        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.TRANSLATION_X, new float[]{minPanX}));
                    }

                    if(this.container.contentView.getTranslationY() > maxPanY) {
                        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.TRANSLATION_Y, new float[]{maxPanY}));
                    }
                    else if(this.container.contentView.getTranslationY() < minPanY) {
                        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.TRANSLATION_Y, new float[]{minPanY}));
                    }
                }
            }
        }

        // Returns false on the release that ends a pan, since panning is cleared before.
        return this.panning;
    }
}
