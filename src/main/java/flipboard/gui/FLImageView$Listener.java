package flipboard.gui;

import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download$Status;

/**
 * Hears how the image of an {@link FLImageView} loads. Every callback does nothing by default.
 */
public interface FLImageView$Listener {
    /** The download of the image changed state. */
    default void onDownloadStatus(Download$Status status) {
    }

    /** The image is decoded and shown. */
    default void onBitmapLoaded(BitmapManager$Handle handle) {
    }

    /** The image could not be had. */
    default void onLoadFailed() {
    }
}
