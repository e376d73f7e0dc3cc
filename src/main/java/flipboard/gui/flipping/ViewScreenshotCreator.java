/*
 * Renders views into ARGB bitmaps for flipping, reuses bitmaps that callers have released, and
 * saves bitmaps as JPEG files. One shared instance holds the pool. capture and release are
 * synchronized on it, so they may be called from different threads. A bitmap goes out through
 * capture and comes back through release.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws views into bitmaps, keeping released bitmaps for reuse, and writes bitmaps to files.
 */
public class ViewScreenshotCreator {

    public static final ViewScreenshotCreator instance = new ViewScreenshotCreator();
    /**
     * Released bitmaps waiting for reuse; a capture takes only one whose size matches the view
     * exactly.
     */
    private final List<Bitmap> pool = new ArrayList<Bitmap>();

    /** Draws the view as it is laid out now; null when it has no size yet. */
    public synchronized FlippingBitmap capture(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        for (int i = 0; i < pool.size(); i++) {
            Bitmap pooled = pool.get(i);
            if (pooled.getWidth() == width && pooled.getHeight() == height) {
                bitmap = pool.remove(i);
                // Cleared to transparent so nothing of an earlier capture shows where the view
                // draws nothing.
                bitmap.eraseColor(0);
                break;
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        view.draw(new Canvas(bitmap));
        return new FlippingBitmap(bitmap);
    }

    /** Gives the bitmap back for reuse; it must not be used afterwards. */
    public synchronized void release(FlippingBitmap flippingBitmap) {
        // Skipping a bitmap that is already pooled stops a double release from handing one bitmap
        // to two later captures.
        if (flippingBitmap != null && !pool.contains(flippingBitmap.bitmap)) {
            pool.add(flippingBitmap.bitmap);
        }
    }

    /** Writes the bitmap as a JPEG; a failure is logged and leaves no file behind. */
    public static void writeBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.main.error(e);
            file.delete();
        } finally {
            if (out != null) {
                try {
                    // A failure to close is ignored.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
