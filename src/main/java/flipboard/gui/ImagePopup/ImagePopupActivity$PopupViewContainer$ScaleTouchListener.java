/*
 * Handles pinch zoom on the image through a ScaleGestureDetector. onScaleBegin records the scale,
 * translation and focus point at the start, onScale sets a new scale and translation from them on
 * every step, and onScaleEnd animates the scale back between fitScale and four times fitScale and
 * the translation back inside its pan limits. Past a scale limit or pan limit the image follows
 * the gesture at a fifth of its rate.
 */
package flipboard.gui.ImagePopup;

import android.animation.ObjectAnimator;
import android.support.v4.view.ScaleGestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$ScaleTouchListener implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    private ScaleGestureDetector detector;
    private float focusStartX;
    private float focusStartY;
    private float startScale;
    private float startTranslationX;
    private float startTranslationY;
    final ImagePopupActivity$PopupViewContainer container;

    ImagePopupActivity$PopupViewContainer$ScaleTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
        this.detector = new ScaleGestureDetector(this.container.getContext(), this);
        // Quick scale is turned off so a double-tap followed by a drag does not zoom.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(this.detector, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.detector.onTouchEvent(event);
        // Reports the event as handled only while a pinch is in progress.
        return this.detector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float oldScale = this.container.contentView.getScaleX();
        // getScaleFactor is the change since the last accepted scale event, so it multiplies the
        // current scale rather than the starting one.
        float scale = detector.getScaleFactor() * oldScale;
        // Damping applies only when a step moves further out of range, so pinching back toward the
        // allowed range runs at full rate.
        boolean outOfRange = scale > this.getMaxScale() && scale > oldScale || scale < this.container.fitScale && scale < oldScale;
        // Example: at fitScale 1 and current scale 4, a factor of 1.5 gives 6, out of range, so
        // the scale becomes (0.5 / 5 + 1) × 4 = 4.4.
        if(outOfRange) {
            // beyond the limits the scale changes at a fifth of the gesture's rate
            scale = ((detector.getScaleFactor() - 1f) / 5f + 1f) * oldScale;
        }
        this.container.contentView.setScaleX(scale);
        this.container.contentView.setScaleY(scale);
        // keep the point under the gesture's focus in place while scaling
        float focusOffsetX = this.focusStartX - ((float)(this.container.getWidth() / 2)) - this.startTranslationX;
        float focusOffsetY = this.focusStartY - ((float)(this.container.getHeight() / 2)) - this.startTranslationY;
        float scaleOffsetX = -((scale / this.startScale * focusOffsetX - focusOffsetX));
        float scaleOffsetY = -((scale / this.startScale * focusOffsetY - focusOffsetY));
        // The focus movement since the start is added too, so moving the fingers drags the image
        // along.
        float newX = this.startTranslationX + (detector.getFocusX() - this.focusStartX) + scaleOffsetX;
        float newY = this.startTranslationY + (detector.getFocusY() - this.focusStartY) + scaleOffsetY;
        // Limits use the scale just set.
        float maxPanX = Math.max(((float)0), (this.container.contentView.getWidth() * this.container.contentView.getScaleX() - (((float)this.container.getWidth()))) / (((float)2)));
        float minPanX = -maxPanX;
        float maxPanY = Math.max(((float)0), (this.container.contentView.getHeight() * this.container.contentView.getScaleY() - (((float)this.container.getHeight()))) / (((float)2)));
        float minPanY = -maxPanY;
        // Same fifth-rate damping past the pan limits as when panning.
        if(newX > maxPanX) {
            newX = maxPanX + (newX - maxPanX) / 5;
        }
        else if(newX < minPanX) {
            newX = minPanX - (minPanX - newX) / 5;
        }

        if(newY > maxPanY) {
            newY = maxPanY + (newY - maxPanY) / 5;
        }
        else if(newY < minPanY) {
            newY = minPanY - (minPanY - newY) / 5;
        }

        this.container.contentView.setTranslationX(newX);
        this.container.contentView.setTranslationY(newY);
        // Returning true makes the detector measure the next factor from this event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.startTranslationX = this.container.contentView.getTranslationX();
        this.startTranslationY = this.container.contentView.getTranslationY();
        this.focusStartX = detector.getFocusX();
        this.focusStartY = detector.getFocusY();
        this.startScale = this.container.contentView.getScaleX();
        // Returning true accepts the gesture so onScale and onScaleEnd follow.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // At most one snap runs: down to the maximum, up to fitScale, or to fitScale when within
        // 0.1 of it.
        float scale = this.container.contentView.getScaleX();
        if(scale > this.getMaxScale()) {
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_X, new float[]{this.getMaxScale()}));
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_Y, new float[]{this.getMaxScale()}));
        }
        else if(scale < this.container.fitScale) {
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_X, new float[]{this.container.fitScale}));
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_Y, new float[]{this.container.fitScale}));
        }
        else if(Math.abs(scale - this.container.fitScale) < 0.1) {
            // close to the fitted scale, snap to it
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_X, new float[]{this.container.fitScale}));
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.container.contentView, View.SCALE_Y, new float[]{this.container.fitScale}));
        }

        // Translation outside the pan limits for the scale at gesture end is animated back to the
        // nearest limit.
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

    /**
     * Zoom is capped at four times the fitted scale, e.g. 8 when fitScale is 2.
     */
    private float getMaxScale() {
        return this.container.fitScale * 4;
    }
}
