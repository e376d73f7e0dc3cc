/*
 * Holds the measurements for one network request (URL, method, timings, status, byte counts,
 * parsed response) as a JSON-serializable record that reset lets callers reuse.
 */
package flipboard.io;

import flipboard.json.JsonSerializable;
import flipboard.model.FLObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicLong;

public class RequestLogEntry extends JsonSerializable {
    public String url;
    public String method;
    public long size;
    public long startTime;
    public long durationMs;
    public int statusCode;
    public boolean cached;
    public String contentType;
    public AtomicLong bytesReceived = new AtomicLong();
    public long bytesSent;
    public FLObject responseObject;
    public transient ByteArrayOutputStream responseBuffer;
    /** The server's FL-JOB-ID header, when request logging is on. */
    public String jobId;
    /** Set once the response stream is closed. */
    public boolean closed;

    /**
     * True only for a non-null url containing the service host, minus the three excluded host or
     * path patterns.
     */
    public final boolean shouldCapture() {
        return url != null && url.contains("service.example") && !url.contains("cdn.service.example")
                && !url.contains("jira.service.example") && !url.contains("service.example/v1/static");
    }

    /**
     * Returns every field to its default so the same instance can log a new request.
     */
    public final void reset() {
        startTime = 0;
        url = null;
        size = 0;
        statusCode = 0;
        durationMs = 0;
        method = null;
        contentType = null;
        cached = false;
        // Zeroes the existing AtomicLong in place rather than replacing it, so any code holding a
        // reference to it sees the reset.
        bytesReceived.set(0);
        bytesSent = 0;
        responseObject = null;
        jobId = null;
        closed = false;

        responseBuffer = null;
    }
}
