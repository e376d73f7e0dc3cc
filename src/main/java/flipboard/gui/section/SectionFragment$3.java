/*
 * Observer on app state that ends the fragment's session, tagged as a background navigation, when
 * the BACKGROUNDED message arrives. The second argument is cast to AppStateHelper$Message, and
 * every other message is ignored.
 */
package flipboard.gui.section;

import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.util.AppStateHelper$Message;
import flipboard.util.Observer;

class SectionFragment$3 implements Observer {
    final SectionFragment fragment;

    SectionFragment$3(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(Object obj, Object arg1, Object arg2) {
        if (((AppStateHelper$Message) arg1) == AppStateHelper$Message.BACKGROUNDED) {
            this.fragment.endSession(UsageEventV2$SectionNavFrom.background);
        }
    }
}
