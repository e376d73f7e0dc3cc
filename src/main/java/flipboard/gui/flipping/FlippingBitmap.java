/*
 * Wraps a pooled bitmap; the constructor is package-private, so only ViewScreenshotCreator creates
 * them.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;

/**
 * A screenshot of a page, taken from and given back to the ViewScreenshotCreator pool.
 */
public class FlippingBitmap {

    public final Bitmap bitmap;

    FlippingBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
