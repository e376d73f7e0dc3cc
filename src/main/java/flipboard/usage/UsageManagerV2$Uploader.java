/*
 * Background thread that owns the usage-event pipeline on disk. Events queued by enqueue are taken
 * one at a time and appended, escaped, to a per-uid "current" file that reads as
 * "data=[event,event,...]". After more than 100 events, or on a flush, that file is closed and
 * renamed to the next numbered pending file. When a flush is requested, pending files are posted
 * in index order, and each one that is accepted is deleted. Queue state lives under the manager's
 * monitor, while file state is changed under this object's lock, which run and flushCurrentFile
 * share.
 */
package flipboard.usage;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.UTF8StreamWriter;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class UsageManagerV2$Uploader extends Thread {
    /**
     * Set by an external notifier and cleared by run once the request is taken. It lets the thread
     * wake with an empty queue and still upload.
     */
    boolean flushRequested;
    /**
     * Head of a singly linked queue through UsageEventV2.next, with tail as its last node; both
     * are guarded by the manager's monitor.
     */
    UsageEventV2 head;
    public final UsageManagerV2 manager;
    /**
     * When true, uploads skip the busy-connection and on-demand-only checks; it is reset after
     * each upload pass.
     */
    boolean skipUploads = false;
    UsageEventV2 tail;

    UsageManagerV2$Uploader(UsageManagerV2 usageManagerV2) {
        super("usage uploader");
        this.manager = usageManagerV2;
    }

    @Override
    public final void run() {
        // Priority 19 is Android's lowest thread priority, so logging never competes with the UI.
        android.os.Process.setThreadPriority(19);
        NetworkManager networkManager = NetworkManager.instance;
        while (true) {
            try {
                // More than 5 MiB (5242880 bytes) of pending files triggers trimming before each
                // pass.
                if (this.manager.pendingBytes > 5242880L) {
                    this.manager.uploader.trimPendingFiles();
                }
                UsageEventV2 event;
                int shouldUpload;
                synchronized (this.manager) {
                    // Waiters on the manager are woken on every pass before this thread may sleep,
                    // so anyone waiting for progress re-checks.
                    this.manager.notifyAll();
                    while (this.head == null && !this.flushRequested) {
                        this.manager.wait();
                    }
                    // Dequeuing one event from the head; removing the last node also clears tail
                    // so enqueue restarts the list.
                    if (this.head != null) {
                        event = this.head;
                        this.head = this.head.next;
                        if (this.head == null) {
                            this.tail = null;
                            shouldUpload = 0;
                        } else {
                            shouldUpload = 0;
                        }
                    } else if (this.flushRequested) {
                        this.flushRequested = false;
                        event = null;
                        shouldUpload = 1;
                    } else {
                        event = null;
                        shouldUpload = 0;
                    }
                }
                if (event != null) {
                    // This lock is the same one flushCurrentFile synchronizes on, so an outside
                    // flush cannot close the writer mid-write.
                    synchronized (this) {
                        // Without a current file (a fresh install, or after a flush) one is opened.
                        if (event.properties.uid != this.manager.currentUid || this.manager.currentFile == null) {
                            flushCurrentFile();
                            // The file name encodes the uid. For example, uid 42 writes
                            // "current-42.json", which the UsageManagerV2 constructor parses back
                            // after a restart.
                            this.manager.currentUid = event.properties.uid;
                            this.manager.currentFile = new File(this.manager.usageDir, "current-" + this.manager.currentUid + ".json");
                        }
                        // The writer is opened lazily at the file's end, so events append to a
                        // file left over from an earlier run.
                        if (this.manager.writer == null) {
                            this.manager.writer = new RandomAccessFile(this.manager.currentFile, "rw");
                            this.manager.writer.seek(this.manager.writer.length());
                        }
                        RandomAccessFile f = this.manager.writer;
                        // The first event of a file is preceded by the "data=[" header and later
                        // ones by a comma (byte 44).
                        if (this.manager.currentEventCount == 0) {
                            writeHeader(f);
                        } else {
                            f.write(44);
                        }
                        this.manager.currentEventCount = this.manager.currentEventCount + 1;
                        writeEscaped(f, event.toString().getBytes());
                        // Once 101 events are written, the file is closed into a pending file and
                        // the next event starts a new one.
                        if (this.manager.currentEventCount > 100) {
                            flushCurrentFile();
                        }
                    }
                }
                if (shouldUpload != 0) {
                    // Pending files are tried from index 0 upward. Only when the index reaches
                    // pendingCount, meaning no break occurred, is the count reset to 0 so
                    // numbering restarts.
                    for (int index = 0; index <= this.manager.pendingCount; index++) {
                        synchronized (this) {
                            if (index == this.manager.pendingCount) {
                                this.manager.pendingCount = 0;
                                break;
                            }
                        }
                        File usageFile = new File(this.manager.usageDir, Format.format("pending-%d.json", Integer.valueOf(index)));
                        // Indices whose file was trimmed or already uploaded are skipped.
                        if (usageFile.exists()) {
                            // The pass stops if the network is unusable. Unless skipUploads is
                            // set, it also stops when other connections are active or the network
                            // is on-demand only. After a break pendingCount is kept, so the
                            // remaining files are retried on a later flush.
                            if (!networkManager.isUsable() || networkManager.activeConnections.get() != 0 && !this.skipUploads) {
                                break;
                            } else if (!this.skipUploads && networkManager.isOnDemandOnly()) {
                                break;
                            }
                            try {
                                uploadFile(usageFile);
                                // Only after a successful post is the file's size subtracted, the
                                // file deleted and the upload time stored.
                                this.manager.pendingBytes -= usageFile.length();
                                usageFile.delete();
                                this.manager.uploadTime = System.currentTimeMillis();
                                AndroidUtil.apply(this.manager.prefs.edit().putLong("uploadTime", this.manager.uploadTime));
                            } catch (IOException e) {
                                UsageManagerV2.log.info("usage: upload failed: %s", usageFile);
                                break;
                            }
                        }
                    }
                    this.skipUploads = false;
                }
                synchronized (this.manager) {
                    this.manager.notifyAll();
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                UsageManagerV2.log.warn(t);
            }
        }
    }

    public final void enqueue(UsageEventV2 usageEventV2) {
        // Appends under the manager's monitor, the same lock run dequeues under, and wakes the
        // waiting uploader.
        synchronized (this.manager) {
            if (this.tail == null) {
                this.tail = usageEventV2;
                this.head = usageEventV2;
            } else {
                this.tail.next = usageEventV2;
                this.tail = usageEventV2;
            }
            this.manager.notifyAll();
        }
    }

    // Closes the current file and turns it into the next pending file.
    final synchronized void flushCurrentFile() {
        // With no events written there is no file to close, so a flush does nothing.
        if (this.manager.currentEventCount > 0) {
            try {
                // The writer may be closed, for example when a leftover file from a previous run
                // is flushed from the constructor. It is reopened at the end so the footer is
                // appended.
                if (this.manager.writer == null) {
                    this.manager.writer = new RandomAccessFile(this.manager.currentFile, "rw");
                    this.manager.writer.seek(this.manager.writer.length());
                }
                writeFooter(this.manager.writer);
                this.manager.writer.close();
                this.manager.writer = null;
                this.manager.pendingBytes += this.manager.currentFile.length();
                // The pending index is the count before incrementing. For example, with
                // pendingCount 3 the file becomes pending-3.json and the count becomes 4.
                this.manager.currentFile.renameTo(new File(this.manager.usageDir, Format.format("pending-%d.json", Integer.valueOf(this.manager.pendingCount++))));
                this.manager.currentEventCount = 0;
            } catch (IOException e) {
                Log.main.warn(e);
            }
        }
    }

    // Deletes the oldest pending files once they exceed 5 MB, down to 3.75 MB.
    private synchronized void trimPendingFiles() {
        // Deletion starts at pending-0, the oldest, and stops once the total is 3.75 MiB (3932160
        // bytes) or less. For example, 6 MiB across files of 1 MiB each deletes pending-0 through
        // pending-2. pendingCount is left unchanged; the upload loop skips the missing indices.
        if (this.manager.pendingBytes > 5242880) {
            long startPendingBytes = this.manager.pendingBytes;
            int index = 0;
            while (index <= this.manager.pendingCount && this.manager.pendingBytes > 3932160) {
                File usageFile = new File(this.manager.usageDir, Format.format("pending-%d.json", Integer.valueOf(index)));
                if (usageFile.exists()) {
                    UsageManagerV2.log.info("trimming: %s", usageFile);
                    this.manager.pendingBytes -= usageFile.length();
                    usageFile.delete();
                }
                index++;
            }
            UsageManagerV2.log.info("trimmed %,d bytes", Long.valueOf(startPendingBytes - this.manager.pendingBytes));
        }
    }

    public static void writeHeader(RandomAccessFile f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(10240);
        // The header passes through writeEscaped but contains no byte it changes, so it is written
        // as is; the same holds for the footer.
        new UTF8StreamWriter(out).write("data=[");
        writeEscaped(f, out.toByteArray());
    }

    public static void writeFooter(RandomAccessFile f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        new UTF8StreamWriter(out).write("]");
        writeEscaped(f, out.toByteArray());
    }

    // Percent-encodes '%', '&' and bytes outside the printable ASCII range.
    public static void writeEscaped(RandomAccessFile f, byte[] bytes) throws IOException {
        int index = 0;
        // index marks the start of the run not yet written, and lastWritten is the byte being
        // examined. Unchanged runs are copied in one write.
        for (int lastWritten = 0; lastWritten < bytes.length; lastWritten++) {
            int c = bytes[lastWritten] & 255;
            // Bytes 37 ('%'), 38 ('&'), control bytes and bytes of 127 or more become '%' plus two
            // lowercase hex digits. For example, byte 0xC3 becomes "%c3" and '&' becomes "%26".
            if (c == 37 || c == 38 || c < 32 || c >= 127) {
                if (index < lastWritten) {
                    f.write(bytes, index, lastWritten - index);
                }
                f.write(37);
                f.write("0123456789abcdef".charAt((c >> 4) & 15));
                f.write("0123456789abcdef".charAt(c & 15));
                index = lastWritten + 1;
            }
        }
        if (index < bytes.length) {
            f.write(bytes, index, bytes.length - index);
        }
    }

    public static void uploadFile(File src) throws IOException {
        String url;
        // The monitoring redirect, a preference, sends files to the monitoring URL instead of the
        // configured usage host.
        if (UsageManagerV2.isRedirectForMonitoring()) {
            url = FlipboardManager.instance.getMonitoringUrl();
        } else {
            url = UsageManagerV2.getUsageHost();
        }
        if (UsageManagerV2.log.enabled) {
            UsageManagerV2.logFileContents("upload", src);
        }
        if (FlipboardManager.instance.beta) {
            // The validation result is not used. An invalid file is only logged and reported, and
            // is still uploaded.
            UsageManagerV2.isValidUsageFile(src);
        }
        byte[] data = new byte[((int) src.length())];
        FileInputStream in = new FileInputStream(src);
        int offset = 0;
        try {
            // The whole file is read into memory, looping because a single read may return fewer
            // bytes.
            while (offset < data.length) {
                offset += in.read(data, offset, data.length - offset);
            }
        } finally {
            in.close();
        }
        // The body is deflated only for the normal usage host; the monitoring target receives the
        // raw bytes.
        if (!UsageManagerV2.isRedirectForMonitoring()) {
            data = JavaUtil.deflate(data);
        }
        Response response = NetworkManager.instance.execute(NetworkManager.instance.newRequestBuilder().url(url).method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), data)).header("Content-Encoding", "deflate").build(), false);
        // Any status other than 200 throws, so the caller keeps the file for a later retry.
        if (response.code() != 200) {
            throw new IOException("unexpected response: " + response.code() + ", " + url);
        }
        InputStream body = NetworkManager.instance.wrapResponseStream(response);
        try {
            // The response body is read to the end and closed before returning.
            while (body.read() >= 0) {
            }
        } finally {
            body.close();
        }
    }
}
