/*
 * Runs two daemon threads that take Downloads from a priority queue, fetch them and store the
 * result on each Download through setState. download() is the entry point: under the downloads
 * lock it finds or creates the Download for a URL, counts the reference, and queues it if it was
 * never started or a reload is asked for. download() and clear() both take the map lock before the
 * queue lock, so the nested locking keeps one order.
 */
package flipboard.io;

import com.squareup.okhttp.Response;

import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Downloads URLs in the background, most urgent first, keeping one {@link Download} per URL while
 * someone holds it. Each download() must be matched by a Download.close().
 */
public class DownloadManager {
    public static final Log log = Log.getLog("download");
    /**
     * Set by the constructor, so it refers to the last manager created.
     */
    public static DownloadManager instance;

    /** The open downloads by key (their URL). Guards refCount and status changes. */
    final Map<String, Download> downloads = new HashMap<String, Download>();
    /** Downloads waiting for a thread, in Download's order. Its monitor wakes the threads. */
    final PriorityQueue<Download> queue = new PriorityQueue<Download>();
    /** While true, no new download starts. */
    boolean paused;

    /** Starts the download threads. */
    public DownloadManager() {
        instance = this;
        // Two threads, so at most two downloads are fetched at once.
        for (int i = 0; i < 2; i++) {
            Thread thread = new Thread("download-" + i) {
                @Override
                public void run() {
                    while (true) {
                        Download download;
                        synchronized (queue) {
                            // Waits in a loop because a thread may wake while paused, or after the
                            // other thread has taken the last item.
                            while (paused || queue.isEmpty()) {
                                try {
                                    queue.wait();
                                } catch (InterruptedException e) {
                                    // An interrupt ends only this thread; the other one keeps
                                    // running.
                                    return;
                                }
                            }
                            download = queue.poll();
                        }
                        // Fetched outside the queue lock, so queueing and the other thread are not
                        // blocked during network I/O.
                        fetch(download);
                    }
                }
            };
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * The download for a URL, started if it is not ready yet. The caller must close it.
     * @param create false to only return a download that is already open, else null.
     * @param reload true to download it again even when it is ready.
     */
    public final Download download(String url, boolean create, boolean reload) {
        Download download;
        synchronized (this.downloads) {
            download = this.downloads.get(url);
            if (download == null) {
                // A lookup only: nothing is counted when no download is open for the URL.
                if (!create) {
                    return null;
                }
                download = new Download(this, url);
                this.downloads.put(url, download);
            }
            // Counted for every download returned, whether new or already open.
            download.refCount++;
            // && binds tighter than ||: a download is queued if it was never started, or on reload
            // if it is not queued already. For example, a Ready download with reload true goes
            // back to Scheduled and keeps its old data until fetched again.
            if (download.status == Download$Status.Pending || reload && download.status != Download$Status.Scheduled) {
                download.setState(Download$Status.Scheduled, download.data);
                synchronized (this.queue) {
                    this.queue.add(download);
                    // Wakes the waiting threads; while paused they go back to waiting.
                    this.queue.notifyAll();
                }
            }
        }
        return download;
    }

    final void fetch(Download download) {
        try {
            Response response = NetworkManager.instance.execute(NetworkManager.instance.newRequestBuilder().url(download.key).build(), false);
            if (response.code() != 200) {
                // Closed without reading, so the connection is released.
                response.body().close();
                log.warning("download failed: %s %s", response.code(), download.key);
                download.setState(Download$Status.Failed, null);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = NetworkManager.instance.wrapResponseStream(response);
            try {
                byte[] buffer = new byte[8192];
                // Reads 8 KB at a time until read returns -1 at the end of the stream; the whole
                // body is held in memory.
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Set only after the full body has been read; a stream error reaches the catch and
            // leaves the download Failed instead.
            download.setState(Download$Status.Ready, new Download$Data(response.header("Content-Type"), bytes.toByteArray()));
        } catch (SocketTimeoutException e) {
            download.setState(Download$Status.Timeout, null);
        } catch (IOException e) {
            log.warning("download failed: %s %s", download.key, e);
            download.setState(Download$Status.Failed, null);
        }
    }

    /**
     * Drops the queued downloads; with all, also forgets every open download, so the next
     * download() of a URL starts afresh.
     */
    public final void clear(boolean all) {
        synchronized (this.downloads) {
            synchronized (this.queue) {
                for (Download download : this.queue) {
                    // Waiting downloads are marked Paused and lose their data; downloads already
                    // being fetched are not in the queue and finish normally.
                    download.setState(Download$Status.Paused, null);
                }
                this.queue.clear();
            }
            if (all) {
                // Downloads already handed out keep working, but the map no longer finds them, so
                // the next download() of that URL creates a new one.
                this.downloads.clear();
            }
        }
    }

    /** Logs every open download and how many wait in the queue. */
    public final void dumpState() {
        synchronized (this.downloads) {
            // Read under the map lock, the same lock that guards refCount changes.
            for (Download download : new ArrayList<Download>(this.downloads.values())) {
                log.info("%s refs=%d priority=%d", download, download.refCount, download.priority);
            }
        }
        synchronized (this.queue) {
            log.info("%d downloads queued, paused=%s", this.queue.size(), this.paused);
        }
    }
}
