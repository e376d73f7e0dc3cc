/*
 * An ImageButton that, once attached to a View parent, sets a TouchDelegate on that parent. The
 * delegate's square touch area is image_button_size across and centred on the button, so the area
 * can be larger or smaller than the button itself.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLImageButton extends ImageButton {
	public FLImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FLImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		final ViewParent parent = getParent();
		if (View.class.isInstance(parent)) {
			final View superParent = (View) parent;
			final View thisButton = this;
			final int buttonSize = getResources().getDimensionPixelSize(R.dimen.image_button_size);
			// The hit rect is read inside a Runnable posted through FlipboardManager.instance
			// rather than during attach. Without a View parent, no delegate is set at all.
			FlipboardManager.instance.post(new Runnable() {
				public void run() {
					Rect r = new Rect();
					thisButton.getHitRect(r);
					// For a button hit rect centred at (100, 40) with buttonSize 48, this gives
					// (76, 16, 124, 64). Java integer division truncates toward zero.
					r.set(r.centerX() - buttonSize / 2, r.centerY() - buttonSize / 2, r.centerX() + buttonSize / 2, r.centerY() + buttonSize / 2);
					superParent.setTouchDelegate(new TouchDelegate(r, thisButton));
				}
			});
		}
	}
}
