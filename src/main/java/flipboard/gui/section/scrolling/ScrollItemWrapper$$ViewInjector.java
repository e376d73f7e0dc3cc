/*
 * Finds ScrollItemWrapper's wrapped_item child into wrappedItem through ButterKnife, and nulls it
 * again on reset.
 */
package flipboard.gui.section.scrolling;

import butterknife.ButterKnife;

import flipboard.app.R;

public class ScrollItemWrapper$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, ScrollItemWrapper target, Object source) {
		target.wrappedItem = finder.findRequiredView(source, R.id.wrapped_item, "field 'wrappedItem'");
	}

	public static void reset(ScrollItemWrapper target) {
		target.wrappedItem = null;
	}
}
