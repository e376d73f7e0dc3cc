/*
 * Runnable that toggles the hosting activity's controls only while that activity is in the
 * foreground, casting the view's context to FlipboardActivity.
 */
package flipboard.gui.item;

import flipboard.activities.FlipboardActivity;

class ImageDetailView$2$1 implements Runnable {
	final ImageDetailView$2 outer;

	ImageDetailView$2$1(final ImageDetailView$2 outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void run() {
		FlipboardActivity p = (FlipboardActivity) this.outer.view.getContext();

		if (p.isForeground) {
			p.toggleControls();
		}
	}
}
