/*
 * Keeps up to 64 decoded bitmaps in an access-ordered LinkedHashMap that drops the least recently
 * used one. Two paths fill it. getHandle decodes the bytes of a finished Download under the
 * manager's lock and caches them by the download's key. load fetches a URL itself and caches by
 * that URL, holding the lock only for the lookup and the insert, so network and decoding run
 * unlocked.
 */
package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.Response;

import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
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
            // Called after each put: once a 65th entry is added, the least recently used one is
            // dropped. Access order means each get also counts as a use.
            return size() > MAX_HANDLES;
        }
    };

    /** The image of a ready download, or null when it is not ready or is no image. */
    public final synchronized BitmapManager$Handle getHandle(Download download) {
        BitmapManager$Handle handle = this.handles.get(download.key);
        // Decodes only on a cache miss for a ready download that has data; a pending or failed
        // download gives null and can be asked again later.
        if (handle == null && download.isReady() && download.data != null) {
            byte[] bytes = download.data.getBytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Bytes that do not decode give null and are not cached, so every later call tries to
            // decode them again.
            if (bitmap != null) {
                handle = new BitmapManager$Handle(download.key, bitmap);
                this.handles.put(download.key, handle);
            }
        }
        return handle;
    }

    /**
     * Fetches and decodes the image at url on the calling thread (not the main one); null when it
     * can't be had.
     * @param reload true to fetch it again even when it is kept.
     * @param keep true to keep the decoded image for later calls.
     */
    public final Bitmap load(String url, boolean reload, boolean keep) {
        synchronized (this) {
            // With reload the cached copy is ignored, but the fresh bitmap replaces it only when
            // keep is also true.
            BitmapManager$Handle handle = reload ? null : this.handles.get(url);
            if (handle != null) {
                return handle.getBitmap();
            }
        }
        try {
            Response response = NetworkManager.instance.execute(NetworkManager.instance.newRequestBuilder().url(url).build(), true);
            if (response.code() != 200) {
                // The body is closed so the connection is released before giving up.
                response.body().close();
                log.warning("image load failed: %s %s", response.code(), url);
                return null;
            }
            InputStream in = NetworkManager.instance.wrapResponseStream(response);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Without keep, the bitmap is returned but not cached, so a later call fetches it
                // again.
                if (bitmap != null && keep) {
                    synchronized (this) {
                        this.handles.put(url, new BitmapManager$Handle(url, bitmap));
                    }
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Network and stream failures are logged and give null, the same as a non-200 reply.
            log.warning("image load failed: %s %s", url, e);
            return null;
        }
    }

    /** Logs the images kept. */
    public final synchronized void dumpState() {
        for (BitmapManager$Handle handle : this.handles.values()) {
            // Runs under the lock so the map cannot change mid-loop; walking values() does not
            // reorder an access-ordered map.
            log.info("%s %dx%d", handle.key, handle.getBitmap().getWidth(), handle.getBitmap().getHeight());
        }
    }
}
