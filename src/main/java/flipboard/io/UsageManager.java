/*
 * Sets up the usage pipeline: the constructor records the session id and the private "usage"
 * directory and starts one Uploader thread. Events go into the Uploader's queue, which writes
 * everything waiting into one JSON file and then tries to send every pending file in name order. A
 * file is deleted only after its upload returns without an exception, so after a failure that file
 * and the ones after it wait for the next batch. update() replaces the header that later files
 * begin with.
 */
package flipboard.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Collects the app's {@link UsageEvent}s and uploads them to the server's "/v1/flipboard/usage"
 * in the background. Events are written to files in the usage directory first, so they are kept
 * until an upload succeeds.
 */
public class UsageManager {
    public static final Log log = Log.getLog("usage");
    /**
     * Set by the constructor, so it refers to the last manager created.
     */
    public static UsageManager instance;

    public final String sessionId;
    final File usageDirectory;
    /** The record keys of events sent (such as "compose"), each with when it was last sent. */
    public final SharedPreferences eventPreferences;
    /** Sent ahead of the events of every upload: the data given to update(). */
    FLObject uploadHeader = new FLObject();
    /**
     * Started in the constructor; its loop ends only if the thread is interrupted while waiting.
     */
    public final Uploader uploader;

    public UsageManager(Context context) {
        instance = this;
        this.sessionId = FlipboardManager.instance.getSessionId();
        this.usageDirectory = context.getDir("usage", Context.MODE_PRIVATE);
        this.eventPreferences = context.getSharedPreferences("flipboard_usage_events", Context.MODE_PRIVATE);
        this.uploader = new Uploader(this);
        this.uploader.start();
    }

    /** Sends an event with the given id. */
    public final void trackEvent(String id) {
        UsageEvent.logEvent(id);
    }

    /** Replaces the data sent ahead of the events, such as the user's and device's ids. */
    public final synchronized void update(Map<String, Object> usageData) {
        // Replaced whole, not merged; files already written keep the header they had.
        this.uploadHeader = new FLObject(usageData);
    }

    /** Notes that the event with this record key was sent now. */
    final void record(String key) {
        // apply() writes the preference asynchronously, so the caller is not blocked.
        this.eventPreferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * The thread that writes queued events to a file, {"header":{...},"events":[...]}, and uploads
     * every such "pending-" file in the usage directory, oldest first, deleting each one taken.
     */
    public static class Uploader extends Thread {
        public final UsageManager manager;
        /**
         * Guarded by the Uploader's own monitor, which enqueue and run share.
         */
        private final List<UsageEvent> queue = new ArrayList<UsageEvent>();

        Uploader(UsageManager manager) {
            super("usage uploader");
            setDaemon(true);
            this.manager = manager;
        }

        public final synchronized void enqueue(UsageEvent event) {
            this.queue.add(event);
            // Wakes run() if it is waiting on an empty queue.
            notifyAll();
        }

        @Override
        public final void run() {
            while (true) {
                List<UsageEvent> events;
                try {
                    synchronized (this) {
                        // Loops so that a wakeup with nothing queued goes back to waiting.
                        while (this.queue.isEmpty()) {
                            wait();
                        }
                        // The queue is copied and cleared under the lock, so writing and uploading
                        // run without blocking enqueue.
                        events = new ArrayList<UsageEvent>(this.queue);
                        this.queue.clear();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    // The name carries the current time in milliseconds; the file is opened
                    // read-write because writeEvent reads back its last byte.
                    RandomAccessFile writer = new RandomAccessFile(new File(this.manager.usageDirectory, Format.format("pending-%d.json", System.currentTimeMillis())), "rw");
                    try {
                        writeHeader(writer, this.manager.uploadHeader);
                        for (UsageEvent event : events) {
                            writeEvent(writer, event.toJsonBytes());
                        }
                        // Header, events and footer together make one JSON object per file.
                        writeFooter(writer);
                    } finally {
                        writer.close();
                    }
                    String[] names = this.manager.usageDirectory.list();
                    // While the millisecond timestamps have the same number of digits, name order
                    // is time order, so the oldest file is sent first.
                    Arrays.sort(names);
                    for (String name : names) {
                        // Only batch files are sent; any other file in the directory is left
                        // alone.
                        if (name.startsWith("pending-")) {
                            File file = new File(this.manager.usageDirectory, name);
                            // If upload throws, the loop stops before delete, so this file and all
                            // later ones stay for the next batch.
                            upload(file);
                            file.delete();
                        }
                    }
                } catch (IOException e) {
                    // the files left are sent with the next events
                    log.warning("usage upload failed: %s", e);
                }
            }
        }

        final void writeHeader(RandomAccessFile writer, FLObject header) throws IOException {
            // Leaves the array open right after '[', so that writeEvent can spot the first event
            // by that byte.
            writer.write(("{\"header\":" + JsonSerializationWrapper.toJson(header) + ",\"events\":[").getBytes("UTF-8"));
        }

        /** Appends an event, after a comma unless it is the first one. */
        public static void writeEvent(RandomAccessFile writer, byte[] event) throws IOException {
            // Moves to the last byte written; reading it returns the position to the end, so the
            // comma and the event are appended. After the header that byte is '[', so the first
            // event gets no comma; after an event it is that event's last byte, so the next event
            // gets one.
            writer.seek(writer.length() - 1);
            if (writer.read() != '[') {
                writer.write(',');
            }
            writer.write(event);
        }

        public static void writeFooter(RandomAccessFile writer) throws IOException {
            writer.write("]}".getBytes("UTF-8"));
        }

        /** Posts a usage file to the server; throws unless the server took it. */
        final void upload(File file) throws IOException {
            // Sized to the file's length, then filled by the loop below.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                // read may return fewer bytes than asked for, so it loops until the buffer is
                // full.
                for (int offset = 0; offset < data.length; ) {
                    int n = in.read(data, offset, data.length - offset);
                    // If the stream ends before the buffer is full, the upload fails instead of
                    // sending partial data, and the file stays.
                    if (n < 0) {
                        throw new IOException("short read: " + file);
                    }
                    offset += n;
                }
            } finally {
                in.close();
            }
            String url = FlipboardManager.instance.getFlap().buildUrl("/v1/flipboard/usage", FlipboardManager.instance.user);
            Response response = NetworkManager.instance.execute(NetworkManager.instance.newRequestBuilder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data)).build(), false);
            // Closed through the manager's stream, as the second uploader does: the end of this
            // request then counts for the network's idle observers.
            NetworkManager.instance.wrapResponseStream(response).close();
            // Checked after the body is closed, so the connection is released either way; any
            // reply other than 200 keeps the file for a later try.
            if (response.code() != 200) {
                throw new IOException("unexpected response: " + response.code() + ", " + url);
            }
        }
    }
}
