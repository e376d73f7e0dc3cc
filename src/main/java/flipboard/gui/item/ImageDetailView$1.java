package flipboard.gui.item;

import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Listener;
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
    public void onLoadComplete(FLImageView imageView, boolean success) {
        if (success) {
            FlipboardManager.instance.runOnUiThread(new ImageDetailView$1$1(this));
        }
    }
}
