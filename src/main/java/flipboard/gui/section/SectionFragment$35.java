package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

/**
 * Same as $34, but inserts from the fragment's main adManager instead of a franchise's.
 */
class SectionFragment$35 implements Observer {
    final SectionFragment fragment;

    SectionFragment$35(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(Object obj, Object arg1, Object arg2) {
        switch ((FLAdManager$Message) arg1) {
            case AD_RECEIVED:
                Ad ad = (Ad) arg2;
                Log log = FLAdManager.log;
                Object[] args = new Object[1];
                args[0] = ad.min_pages_before_shown;
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$35$1(this));
                return;
            default:
                return;
        }
    }
}
