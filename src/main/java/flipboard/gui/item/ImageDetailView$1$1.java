/*
 * Runnable that, when run, sets the outer view's image view background to the flipboard_black
 * color resource.
 */
package flipboard.gui.item;

import flipboard.app.R;

class ImageDetailView$1$1 implements Runnable {
	final ImageDetailView$1 outer;

	ImageDetailView$1$1(final ImageDetailView$1 outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void run() {
		this.outer.view.imageView.setBackgroundColor(this.outer.view.getContext().getResources().getColor(R.color.flipboard_black));
	}
}
