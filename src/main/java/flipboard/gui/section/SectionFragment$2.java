/*
 * Reacts to section lifecycle messages delivered through the Observer interface. The second
 * argument is cast to a Section$Message and compared by identity, and UI work is posted through
 * flipboardManager.runOnUiThread as Runnable helpers that hold this observer. Messages other than
 * the four handled here are ignored.
 */
package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

class SectionFragment$2 implements Observer {
    final SectionFragment section;

    SectionFragment$2(SectionFragment fragment) {
        this.section = fragment;
    }

    @Override
    public final void update(Object obj, Object arg1, Object arg2) {
        Section$Message message = (Section$Message) arg1;
        if (message == Section$Message.END_UPDATE) {
            if (this.section.refreshUiOnUpdate) {
                this.section.flipboardManager.runOnUiThread(new SectionFragment$2$1(this));
            }
            // When the section has items, the "refresh" flag read from the third argument is
            // passed on and the method returns. The loading indicator, profile sidebar and
            // SectionFragment$2$2 steps are therefore reached only for a section with no items.
            if (this.section.section.hasItems()) {
                SectionFragment.handleSectionUpdated(this.section, ((FLObject) arg2).getBoolean("refresh"));
                return;
            }
            if (this.section.loadingIndicator != null) {
                this.section.loadingIndicator.hide();
            }
            if (this.section.section.hasProfileSidebar()) {
                SectionFragment.loadProfileSidebar(this.section);
            }
            this.section.flipboardManager.runOnUiThread(new SectionFragment$2$2(this));
        } else if (message == Section$Message.NEW_COVER_ITEM) {
            this.section.flipboardManager.runOnUiThread(new SectionFragment$2$3(this));
        } else if (message == Section$Message.NEW_SIDEBAR_DATA) {
            this.section.flipboardManager.runOnUiThread(new SectionFragment$2$4(this));
            this.section.updateSidebar();
        } else if (message == Section$Message.ACCEPT_INVITE) {
            this.section.flipboardManager.runOnUiThread(new SectionFragment$2$5(this, arg2));
        }
    }
}
