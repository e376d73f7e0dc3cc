/*
 * Lets the user drag the image away while it sits at exactly its fitted scale. Once movement
 * passes the container's touch slop it reports state 3, fades the backdrop and shrinks the image
 * by a tenth, then moves the image with the finger. On release, a drag beyond 50 dp on either axis
 * closes the popup; anything shorter, or a cancel, reopens it.
 */
package flipboard.gui.ImagePopup;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$DismissTouchListener implements View.OnTouchListener {
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Distance in pixels a release must exceed to close: 50 dp, e.g. 150 px at density 3.
     */
    private final float swipeThreshold;
    final ImagePopupActivity$PopupViewContainer container;

    ImagePopupActivity$PopupViewContainer$DismissTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
        this.swipeThreshold = (((float) 50)) * this.container.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downY = event.getY();
            this.downX = event.getX();
        }

        float dx = event.getX() - this.downX;
        float dy = event.getY() - this.downY;
        // only drags the image away while it sits at its fitted scale
        if((this.dragging) || this.container.contentView.getScaleX() == this.container.fitScale) {
            // wasDragging marks the first event of a drag so the setup below runs once.
            boolean wasDragging = this.dragging;
            if(!wasDragging) {
                // The slop applies per axis: with touchSlop 72 px, a move of 60 px across and 80
                // px down starts a drag.
                this.dragging = (Math.abs(dx) > this.container.touchSlop ? true : Math.abs(dy) > this.container.touchSlop ? true : false);
            }

            if(this.dragging) {
                if(!wasDragging) {
                    // drag starts here, measure from this point on
                    dx = 0f;
                    dy = 0f;
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.container.stateListener.onStateChanged(this.container, 3);
                    // On API 21 and later the backdrop fades fully out; earlier versions keep a
                    // faint alpha of 25.
                    if(Build.VERSION.SDK_INT >= 21) {
                        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofInt(this.container.background, "alpha", new int[]{0}));
                    }
                    else {
                        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofInt(this.container.background, "alpha", new int[]{25}));
                    }

                    ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_X, new float[]{this.container.fitScale * 0.9f}));
                    ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_Y, new float[]{this.container.fitScale * 0.9f}));
                }

                // On release dx and dy are offsets from where the drag began, since the start
                // point was reset then.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    this.dragging = false;
                    // Within 50 dp on both axes the drag is undone by reopening; e.g. at density 2
                    // a 90 px drop reopens while a 120 px drop closes.
                    if(Math.abs(dx) > this.swipeThreshold ? false : Math.abs(dy) > this.swipeThreshold ? false : true) {
                        this.container.open();
                    }
                    else {
                        this.container.close();
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    this.dragging = false;
                    this.container.open();
                }
                else {
                    this.container.contentView.setTranslationX(dx);
                    this.container.contentView.setTranslationY(dy);
                }
            }
        }

        // Returns false on the release that ends a drag, since dragging is cleared first.
        return this.dragging;
    }
}
