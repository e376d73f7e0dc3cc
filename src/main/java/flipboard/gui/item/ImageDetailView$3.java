/*
 * Runnable that eases an ImageDetailView's image matrix from a start scale and translation to an
 * end one over 200 ms. Each run turns elapsed time into a fraction and passes it through the
 * interpolator. It then rebuilds imageMatrix as a scale followed by a translate, pushes it to the
 * image view, and reposts itself through FlipboardManager until the fraction reaches 1.
 */
package flipboard.gui.item;

import android.view.animation.Interpolator;

import flipboard.service.FlipboardManager;

class ImageDetailView$3 implements Runnable {
	long startTime;
	final float duration;
	final Interpolator interpolator;
	final float startScale;
	final float endScale;
	final float endX;
	final float startX;
	final float endY;
	final float startY;
	final ImageDetailView view;

	ImageDetailView$3(final ImageDetailView view, final Interpolator interpolator, final float endScale, final float startScale, final float endX, final float startX, final float endY, final float startY)
	{
		super();
		this.view = view;
		this.duration = 200.0f;
		this.interpolator = interpolator;
		this.endScale = endScale;
		this.startScale = startScale;
		this.endX = endX;
		this.startX = startX;
		this.endY = endY;
		this.startY = startY;
		// The clock starts at construction, so any delay before the first post counts against the
		// 200 ms.
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		final float elapsed = (System.currentTimeMillis() - this.startTime) / this.duration;
		// Clamping makes a late frame land exactly on the end values and stop: 300 ms elapsed
		// gives 1.5, so t = 1 and there is no repost.
		final float t = Math.min(1.0f, elapsed);
		final float interpolatedRatio = interpolator.getInterpolation(t);

		final float scale = startScale + (endScale - startScale) * interpolatedRatio;
		final float translateX = startX + (endX - startX) * interpolatedRatio;
		final float translateY = startY + (endY - startY) * interpolatedRatio;
		view.imageMatrix.reset();
		view.imageMatrix.postScale(scale, scale);
		view.imageMatrix.postTranslate(translateX, translateY);
		view.imageView.setImageMatrix(view.imageMatrix);

		if (t < 1.0f) {
			FlipboardManager.instance.post(this);
		}
	}
}
