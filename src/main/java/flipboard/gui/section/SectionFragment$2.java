package flipboard.gui.section;

import flipboard.model.FLObject;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

/**
 * Observer for section updates. arg1 must be a Section$Message, and any other payload type throws
 * ClassCastException.
 */
class SectionFragment$2 implements Observer {
    final SectionFragment fragment;

    SectionFragment$2(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(Object obj, Object arg1, Object arg2) {
        Section$Message message = (Section$Message) arg1;
        if (message == Section$Message.END_UPDATE) {
            // The UI refresh is posted before the item check, so it still runs when the section
            // turns out to be empty.
            if (this.fragment.refreshUiOnUpdate) {
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$2$1(this));
            }
            // A section with items goes to handleSectionUpdated and returns early, skipping the
            // empty-section path below. Here arg2 must be an FLObject with a "refresh" flag.
            if (this.fragment.section.hasItems()) {
                SectionFragment.handleSectionUpdated(this.fragment, ((FLObject) arg2).getBoolean("refresh"));
                return;
            }
            if (this.fragment.loadingIndicator != null) {
                this.fragment.loadingIndicator.hide();
            }
            if (this.fragment.section.hasProfileSidebar()) {
                SectionFragment.loadProfileSidebar(this.fragment);
            }
            this.fragment.flipboardManager.runOnUiThread(new SectionFragment$2$2(this));
        } else if (message == Section$Message.NEW_COVER_ITEM) {
            this.fragment.flipboardManager.runOnUiThread(new SectionFragment$2$3(this));
        } else if (message == Section$Message.NEW_SIDEBAR_DATA) {
            this.fragment.flipboardManager.runOnUiThread(new SectionFragment$2$4(this));
            // updateSidebar is called directly on the notifying thread, not inside the posted
            // runnable.
            this.fragment.updateSidebar();
        } else if (message == Section$Message.ACCEPT_INVITE) {
            this.fragment.flipboardManager.runOnUiThread(new SectionFragment$2$5(this, arg2));
        }
    }
}
