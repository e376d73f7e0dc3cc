/*
 * Scheduled on a Timer, whose tasks run on a background thread, so run only posts the follow-up to
 * the UI thread.
 */
package flipboard.gui.item;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

/**
 * A single tap (no second tap followed in time) shows or hides the controls, on the UI thread.
 */
class ImageDetailView$2 extends TimerTask {
    final ImageDetailView view;

    ImageDetailView$2(ImageDetailView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FlipboardManager.instance.runOnUiThread(new ImageDetailView$2$1(this));
    }
}
