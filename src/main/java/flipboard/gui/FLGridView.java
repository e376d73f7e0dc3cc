/*
 * A GridView measured against an AT_MOST height of 536870911 px instead of the parent's height, so
 * its height follows its rows up to that bound.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FLGridView extends GridView {
	public FLGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FLGridView(Context context) {
		super(context);
	}

	public FLGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
	}
}
