/*
 * Click handler for FLExpandableLayout's header: when the layout's expanded flag is true and
 * expandable is set, it shows the content and clears the flag; when the flag is false and
 * collapsible is set, it hides the content and sets the flag.
 */
package flipboard.gui;

import android.view.View;

class FLExpandableLayout$1 implements android.view.View.OnClickListener {
	final flipboard.gui.FLExpandableLayout layout;

	FLExpandableLayout$1(flipboard.gui.FLExpandableLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		if (layout.expanded && layout.expandable) {
			layout.content.requestLayout();
			layout.content.setVisibility(View.VISIBLE);
			layout.expanded = false;
			if (layout.expandClickListener != null) {

			}
		} else if (!layout.expanded && layout.collapsible) {
			layout.content.setVisibility(View.GONE);
			layout.expanded = true;
		}
	}
}
