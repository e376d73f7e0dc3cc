/*
 * Keeps one server config file in memory and on disk, and pushes each version to the registered
 * observers. load uses the loading flag so that only one background load runs at a time. loadNow
 * reads the disk copy once when nothing is held yet, then fetch asks the server. The server may
 * answer with maintenance (418), with the bytes already held, or with new bytes. New bytes are
 * written to disk before changed stores them and notifies the observers. data and fromCache are
 * volatile because the loading thread writes them and addObserver reads them from any thread.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A config file of the server (config.json, services.json ...), fetched from the config address
 * under the server's base URL setting and cached on disk. Observers get the cached copy first,
 * then each new version the server has.
 */
public class RemoteWatchedFile {
    static final Log log = Log.getLog("config");

    public final String name;
    private final File cacheFile;
    /**
     * Copy-on-write, so every notification loop iterates a snapshot, and observers may add or
     * remove themselves during a callback.
     */
    private final List<RemoteWatchedFile$Observer> observers = new CopyOnWriteArrayList<RemoteWatchedFile$Observer>();
    private volatile byte[] data;
    private volatile boolean fromCache;
    /**
     * Guarded by this. It is true from load until loadNow's finally, so repeated load calls in
     * between return at once.
     */
    private boolean loading;

    RemoteWatchedFile(String name, File cacheDir) {
        this.name = name;
        this.cacheFile = new File(cacheDir, name);
    }

    /** Adds the observer, which at once gets the copy already held, if any. */
    public final void addObserver(RemoteWatchedFile$Observer observer) {
        observers.add(observer);
        // Read once into a local, so the null check and the callback use the same array even if a
        // load replaces data meanwhile.
        byte[] current = data;
        if (current != null) {
            observer.onFileLoaded(name, current, fromCache);
        }
    }

    public final void removeObserver(RemoteWatchedFile$Observer observer) {
        observers.remove(observer);
    }

    /** The file's address: the config path under the server's base URL. */
    public final String getUrl() {
        String base = FlipboardManager.instance.getServerBaseUrl();
        // One trailing slash is trimmed to avoid a double slash. For example, base "host/api/" and
        // name "services.json" give "host/api/v1/static/services.json".
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/v1/static/" + name;
    }

    /** Loads the file in the background, unless a load is under way. */
    final void load() {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        FlipboardManager.instance.runInBackground("RemoteWatchedFile:" + name, this::loadNow);
    }

    /** Loads the file on this thread: the cached copy if none is held yet, then the server's. */
    final void loadNow() {
        try {
            // The disk copy is read only while nothing is held, which in practice means the first
            // load. Later loads go straight to the server.
            if (data == null && cacheFile.exists()) {
                try {
                    changed(readAll(new FileInputStream(cacheFile)), true);
                } catch (IOException e) {
                    log.warning("can't read cached %s: %-E", name, e);
                }
            }
            fetch();
        } finally {
            // Cleared even if fetch throws a runtime exception, so a later load can still start.
            synchronized (this) {
                loading = false;
            }
        }
    }

    private void fetch() {
        try {
            Response response = NetworkManager.instance.execute(NetworkManager.instance.newRequestBuilder().url(getUrl()).build(), true);
            // A 418 tells observers about maintenance; nothing is cached and data is left as it
            // was.
            if (response.code() == 418) {
                for (RemoteWatchedFile$Observer observer : observers) {
                    observer.onMaintenanceMode(name);
                }
                return;
            }
            // Any other code that isn't 200 ends up in the catch below as an IOException.
            if (response.code() != 200) {
                throw new IOException("unexpected response " + response.code() + " for " + name);
            }
            byte[] fetched = readAll(NetworkManager.instance.wrapResponseStream(response));
            // Compares content, not identity. While data is null this never matches, so the first
            // server copy is always stored. A match doesn't rewrite the disk copy.
            if (Arrays.equals(fetched, data)) {
                for (RemoteWatchedFile$Observer observer : observers) {
                    observer.onFileUnchanged(name);
                }
                return;
            }
            // The cache directory is created on first use. The file is written before changed, so
            // observers only ever get a server version that is also on disk.
            cacheFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(cacheFile);
            try {
                out.write(fetched);
            } finally {
                out.close();
            }
            changed(fetched, false);
        } catch (IOException e) {
            log.warning("can't load %s: %-E", name, e);
            // Observers holding a cached copy keep it; the others learn the file is missing.
            if (data == null) {
                for (RemoteWatchedFile$Observer observer : observers) {
                    observer.onFileFailed(e.getMessage());
                }
            }
        }
    }

    private void changed(byte[] newData, boolean cached) {
        data = newData;
        fromCache = cached;
        for (RemoteWatchedFile$Observer observer : observers) {
            observer.onFileLoaded(name, newData, cached);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
