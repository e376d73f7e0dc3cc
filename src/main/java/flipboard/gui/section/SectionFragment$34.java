/*
 * Observer for one franchise's ad manager. On AD_RECEIVED it posts SectionFragment$34$1 to the UI
 * thread to try an ad page insertion, and it ignores every other message. The franchise metadata
 * is kept so the runnable can find the matching manager by franchise id.
 */
package flipboard.gui.section;

import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.util.Observer;

class SectionFragment$34 implements Observer {
    final GroupFranchiseMeta franchiseMeta;
    final SectionFragment fragment;

    SectionFragment$34(SectionFragment fragment, GroupFranchiseMeta groupFranchiseMeta) {
        this.fragment = fragment;
        this.franchiseMeta = groupFranchiseMeta;
    }

    @Override
    public final void update(Object obj, Object arg1, Object arg2) {
        switch ((FLAdManager$Message) arg1) {
            case AD_RECEIVED:
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$34$1(this));
                return;
            default:
                return;
        }
    }
}
