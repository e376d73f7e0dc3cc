/*
 * Observes image uploads started by shareToMagazine and keeps the context needed to continue the
 * share. On success it posts $4$1, which uses this same observer for the next upload. On failure
 * it logs the message and posts $4$2, which warns the user and dismisses.
 */
package flipboard.gui;

import flipboard.model.FLObject;
import flipboard.model.Magazine;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

class InlineFlipUIController$4 implements Flap$JSONResultObserver {
    final InlineFlipUIController controller;
    final Flap$JSONResultObserver observer;
    final List list;
    final String captionText;
    final Magazine magazine;

    InlineFlipUIController$4(InlineFlipUIController controller, Flap$JSONResultObserver observer, List list, String captionText,
            Magazine magazine) {
        this.controller = controller;
        this.observer = observer;
        this.list = list;
        this.captionText = captionText;
        this.magazine = magazine;
    }

    @Override
    public void notifySuccess(final FLObject found) {
        // Passing this as the result observer lets each further upload report back here.
        FlipboardManager.instance.post(new InlineFlipUIController$4$1(this, found, this));
    }

    @Override
    public void notifyFailure(final String errorMessage) {
        InlineFlipUIController.log.print("Uploading image failed: %s", errorMessage);
        FlipboardManager.instance.post(new InlineFlipUIController$4$2(this));
    }
}
