/*
 * Runs in the background from TOCActivity.onResume to free section items. It resets sidebar
 * sections, keeps sections on the current TOC page loaded unless memory is low, and unloads the
 * rest.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TOCView;
import flipboard.service.Section;

class TOCActivity$2 implements Runnable {
	final TOCActivity activity;
    TOCActivity$2(TOCActivity activity_) {
		this.activity = activity_;
	}

	@Override
	public void run() {
		int start = -1, i = -1;
		TOCView tocView = this.activity.tocView;
		if (tocView != null && tocView.getPages() != null && tocView.getCurrentViewIndex() < tocView.getPages().size() && tocView.getCurrentViewIndex() >= 0) {
			TOCPage pv = tocView.getPages().get(tocView.getCurrentViewIndex());
			if (pv.getSections().size() > 0) {
				// A page whose first and last sections sit at positions 4 and 7 keeps positions 4
				// to 7. With no valid page, both bounds stay -1.
				start = pv.getSections().get(0).position;
				i = pv.getSections().get(pv.getSections().size() - 1).position;
			}
		}
        for (Section section : this.activity.flipboardManager.user.sections) {
			if (section.shouldShowSidebar()) {
				section.reset();
			}
			else if (!FlipboardApplication.instance.lowMemory && section.position >= start && section.position <= i) {
				// sections on the current page stay loaded
			}
			else {
				section.unloadItems();
			}
        }
    }
}
