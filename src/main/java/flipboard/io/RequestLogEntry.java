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
    public AtomicLong bytesRead = new AtomicLong();
    public FLObject response;
    public transient ByteArrayOutputStream buffer;

    public final boolean isFlipboardUrl() {
        // Matches any URL containing the service host, except the CDN host, the jira host and the
        // static path.
        return url != null && url.contains("service.example") && !url.contains("cdn.service.example")
                && !url.contains("jira.service.example") && !url.contains("service.example/v1/static");
    }

    public final void reset() {
        startTime = 0;
        url = null;
        size = 0;
        statusCode = 0;
        durationMs = 0;
        method = null;
        contentType = null;
        cached = false;
        // The counter is zeroed in place rather than replaced, so anything holding this AtomicLong
        // sees the reset.
        bytesRead.set(0);
        response = null;

        buffer = null;
    }
}
