/*
 * Observer for the fragment's main ad manager. It posts an ad page insertion to the UI thread on
 * AD_RECEIVED and ignores every other message; the second argument must be an FLAdManager$Message.
 */
package flipboard.gui.section;

import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.util.Observer;

class SectionFragment$35 implements Observer {
    final SectionFragment fragment;

    SectionFragment$35(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(Object obj, Object arg1, Object arg2) {
        switch ((FLAdManager$Message) arg1) {
            case AD_RECEIVED:
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$35$1(this));
                return;
            default:
                return;
        }
    }
}
