package flipboard.gui.ImagePopup;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.util.ImageSave;

/**
 * Save-button handler: wraps the popup's image URL as the only field of a new feed item's image
 * and passes it on with a null third argument.
 */
final class ImagePopupActivity$$ViewInjector$1 implements View.OnClickListener {
    final ImagePopupActivity activity;

    ImagePopupActivity$$ViewInjector$1(ImagePopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // wrap the shown image in a feed item so it can be saved
        FeedItem item = new FeedItem();
        item.image = new Image();
        item.image.largeURL = this.activity.imageUrl;
        ImageSave.saveImageToDevice(this.activity, item, null);
    }
}
