/*
 * Listens for the image's bitmap to load and hands the follow-up to the UI thread, since views may
 * only be changed there. The handle passed in is not used.
 */
package flipboard.gui.item;

import flipboard.gui.FLImageView$Listener;
import flipboard.io.BitmapManager$Handle;
import flipboard.service.FlipboardManager;

/**
 * Once the picture has loaded, the space around it turns black (on the UI thread).
 */
class ImageDetailView$1 implements FLImageView$Listener {
    final ImageDetailView view;

    ImageDetailView$1(ImageDetailView view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(BitmapManager$Handle handle) {
        FlipboardManager.instance.runOnUiThread(new ImageDetailView$1$1(this));
    }
}
