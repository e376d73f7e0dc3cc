/*
 * Reacts to the popup image's load result: on success it posts a task that opens the popup, on
 * failure it shows a warning toast and posts a dismiss.
 */
package flipboard.gui.ImagePopup;

import flipboard.gui.FLImageView$Listener;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download$Status;
import flipboard.service.FlipboardManager;

class ImagePopupActivity$3 implements FLImageView$Listener {
    final ImagePopupActivity activity;

    ImagePopupActivity$3(ImagePopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStatus(Download$Status status) {
    }

    @Override
    public void onBitmapLoaded(BitmapManager$Handle handle) {
        // Opening runs as a posted task rather than inside this callback.
        FlipboardManager.instance.post(new ImagePopupActivity$3$1(this));
    }

    @Override
    public void onLoadFailed() {
        FLToast.showWarning(this.activity, this.activity.getString(R.string.image_load_failed));
        FlipboardManager.instance.post(new ImagePopupActivity$3$2(this));
    }
}
