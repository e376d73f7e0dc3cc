package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import flipboard.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decodes downloaded images and keeps the most recently used ones, so an image shown twice is
 * decoded once.
 */
public class BitmapManager {
    public static final BitmapManager instance = new BitmapManager();
    static final Log log = Log.getLog("bitmaps");
    /** How many decoded images are kept. */
    private static final int MAX_HANDLES = 64;

    /** The decoded images by key, least recently used first. */
    private final Map<String, BitmapManager$Handle> handles = new LinkedHashMap<String, BitmapManager$Handle>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BitmapManager$Handle> eldest) {
            return size() > MAX_HANDLES;
        }
    };

    /** The image of a ready download, or null when it is not ready or is no image. */
    public final synchronized BitmapManager$Handle getHandle(Download download) {
        BitmapManager$Handle handle = this.handles.get(download.key);
        if (handle == null && download.isReady() && download.data != null) {
            byte[] bytes = download.data.getBytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                handle = new BitmapManager$Handle(download.key, bitmap);
                this.handles.put(download.key, handle);
            }
        }
        return handle;
    }

    /** Logs the images kept. */
    public final synchronized void dumpState() {
        for (BitmapManager$Handle handle : this.handles.values()) {
            log.info("%s %dx%d", handle.key, handle.getBitmap().getWidth(), handle.getBitmap().getHeight());
        }
    }
}
