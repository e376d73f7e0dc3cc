/*
 * Acts as both the task and the result observer of its own request: run either fails at once or
 * asks the Flap service for a reservation with this object as the callback. Both outcomes are
 * posted through FlipboardManager.post to separate Runnables.
 */
package flipboard.gui;

import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

/**
 * Reserves, on the server, the URL under which the share image (the file at {@link #shareLink})
 * will be uploaded; the answer is handled on the main thread.
 */
class InlineFlipUIController$7 implements Runnable, Flap$JSONResultObserver {
    final InlineFlipUIController controller;
    final FlipboardManager flipboardManager;
    /** Path of the downloaded share image, null when the download failed. */
    final String shareLink;

    InlineFlipUIController$7(InlineFlipUIController controller, FlipboardManager flipboardManager, String shareLink) {
        this.controller = controller;
        this.flipboardManager = flipboardManager;
        this.shareLink = shareLink;
    }

    @Override
    public void run() {
        // Without an image there is nothing to upload, so the failure path runs without any server
        // call.
        if (shareLink == null) {
            notifyFailure("no share image");
            return;
        }
        flipboardManager.getFlap().reserveURL(flipboardManager.user, this);
    }

    @Override
    public void notifySuccess(FLObject result) {
        flipboardManager.post(new InlineFlipUIController$7$1(this, result));
    }

    @Override
    public void notifyFailure(String message) {
        // The message is dropped; the failure Runnable gets only this object.
        flipboardManager.post(new InlineFlipUIController$7$2(this));
    }
}
