/*
 * Observes the request that creates a magazine picked from a dummy entry in onMagazineSelected. On
 * success it parses the response's "magazine" object, records the creation along with navFrom,
 * adds the magazine to the user and posts $5$1 with it. A response without that object, or one
 * that does not parse, is dropped with no message. A failure posts $5$2 to show an error toast.
 */
package flipboard.gui;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.Magazine;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

class InlineFlipUIController$5 implements Flap$JSONResultObserver {
    final InlineFlipUIController controller;
    final FlipboardManager flipboardManager;

    InlineFlipUIController$5(InlineFlipUIController controller, FlipboardManager flipboardManager) {
        this.controller = controller;
        this.flipboardManager = flipboardManager;
    }

    @Override
    public void notifySuccess(final FLObject response) {
        FLObject m = response.getObject("magazine");
        if (m != null) {
            Magazine newMagazine = JsonSerializationWrapper.fromString(m.toString(), Magazine.class);
            if (newMagazine != null) {
                AndroidUtil.trackMagazineCreated(newMagazine, this.controller.navFrom.toString());
                this.flipboardManager.user.addMagazine(newMagazine);
                FlipboardManager.instance.post(new InlineFlipUIController$5$1(this, newMagazine));
            }
        }
    }

    @Override
    public void notifyFailure(String errorMessage) {
        this.flipboardManager.post(new InlineFlipUIController$5$2(this));
    }
}
