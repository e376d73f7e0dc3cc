/*
 * Pairs a decoded Bitmap with the key it was cached under; BitmapManager creates these and hands
 * the same instance to every caller that asks for that key.
 */
package flipboard.io;

import android.graphics.Bitmap;

/** A decoded image, shared by everyone who shows the same URL. */
public class BitmapManager$Handle {
    public final String key;
    private final Bitmap bitmap;

    BitmapManager$Handle(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }
}
