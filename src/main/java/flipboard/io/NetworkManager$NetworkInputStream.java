/*
 * Wraps a response body stream so that each open stream counts as one active connection and every
 * byte read is added to the manager's byte total and, when request logging is on, to that
 * request's log entry. Reads retry on socket timeouts for up to the read timeout. Any failure
 * while the manager reports no connection surfaces as NoNetworkException. Closing releases the
 * connection count and turns captured response bytes into a logged object. If the body was not
 * read to the end, closing also cancels the call.
 */
package flipboard.io;

import com.squareup.okhttp.Response;

import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

class NetworkManager$NetworkInputStream extends FilterInputStream {
    /**
     * Guards the counting part of close, so activeConnections is decremented at most once per
     * stream even when close runs again or from finalize.
     */
    boolean closed;
    /**
     * Set only when a read returns -1; close uses it to decide whether the call must be cancelled.
     */
    boolean endReached;
    /**
     * Taken out of the manager's entriesByRequest map in the constructor, so this stream alone
     * updates the entry afterwards; null when request logging is off or no entry was stored for
     * the request.
     */
    final RequestLogEntry logEntry;
    final NetworkManager manager;
    /**
     * Limit in ms on how long timeout retries may go on, checked in steps of 20000 ms per retry.
     */
    final long readTimeout;
    final Response response;

    NetworkManager$NetworkInputStream(NetworkManager networkManager, Response response, InputStream in, long readTimeout) {
        super(in);
        this.manager = networkManager;
        this.response = response;
        this.readTimeout = readTimeout;
        // each input stream counts as one open connection
        networkManager.activeConnections.incrementAndGet();
        // Removing instead of reading means a later lookup of the same request finds nothing, so
        // no second stream can write into this entry.
        if (FlipboardManager.instance.requestLogging) {
            this.logEntry = networkManager.entriesByRequest.remove(response.request());
        } else {
            this.logEntry = null;
        }
    }

    @Override
    public int read() throws IOException {
        if (this.manager.connected) {
            try {
                // With readTimeout 40000, the first two timeouts pass the check (0 and 20000 are
                // below 40000) and retry; the third sees 40000, not below, and is rethrown, so at
                // most three attempts. With 20000, only two attempts are made.
                int timeoutCount = 0;
                while (true) {
                    try {
                        int b = super.read();
                        // Only real bytes are counted; -1 marks the end of the body and adds
                        // nothing.
                        if (b >= 0) {
                            NetworkManager networkManager = this.manager;
                            networkManager.totalBytes++;
                            if (this.logEntry != null) {
                                this.logEntry.bytesReceived.incrementAndGet();
                                if (this.logEntry.responseBuffer != null) {
                                    this.logEntry.responseBuffer.write(b);
                                }
                            }
                        }
                        if (b >= 0) {
                            return b;
                        }
                        // Reaching end-of-stream tells close that the body was fully consumed and
                        // the call need not be cancelled.
                        this.endReached = true;
                        return b;
                    } catch (SocketTimeoutException e) {
                        // retry until the retries cover the read timeout, while connected
                        if (((long) timeoutCount) * 20000 < this.readTimeout && this.manager.connected) {
                            timeoutCount++;
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (IOException e2) {
                // Any I/O failure, including a final timeout, becomes NoNetworkException if the
                // manager has gone disconnected meanwhile, so callers can tell a lost network from
                // other errors.
                throw this.manager.connected ? e2 : new NetworkManager$NoNetworkException();
            }
        } else {
            // Reads are refused outright while the manager reports no connection.
            throw new NetworkManager$NoNetworkException();
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (this.manager.connected) {
            try {
                int timeoutCount = 0;
                while (true) {
                    try {
                        int count = super.read(buffer, byteOffset, byteCount);
                        // A count of 0, as when byteCount is 0, is returned without touching
                        // totals or endReached; only -1 ends the stream.
                        if (count > 0) {
                            NetworkManager networkManager = this.manager;
                            networkManager.totalBytes += (long) count;
                            if (this.logEntry != null) {
                                this.logEntry.bytesReceived.addAndGet(count);
                                if (this.logEntry.responseBuffer != null) {
                                    // Only the bytes actually read are copied, starting at
                                    // byteOffset, so the capture matches the body byte for byte.
                                    this.logEntry.responseBuffer.write(buffer, byteOffset, count);
                                }
                            }
                        }
                        if (count >= 0) {
                            return count;
                        }
                        this.endReached = true;
                        return count;
                    } catch (SocketTimeoutException e) {
                        // retry until the retries cover the read timeout, while connected
                        if (((long) timeoutCount) * 20000 < this.readTimeout && this.manager.connected) {
                            timeoutCount++;
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (IOException e2) {
                throw this.manager.connected ? e2 : new NetworkManager$NoNetworkException();
            }
        } else {
            throw new NetworkManager$NoNetworkException();
        }
    }

    @Override
    public void finalize() {
        // A stream collected without close would leave activeConnections raised for good, and the
        // manager would never count as idle; closing here restores the count.
        if (!this.closed) {
            Log.main.warning("leaked connection: %s", this.response);
            try {
                close();
            } catch (IOException e) {
                NetworkManager.log.error(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (!this.closed) {
            // When the last open stream closes, the manager checks whether requests are also at
            // zero and, if so, marks itself idle.
            if (this.manager.activeConnections.decrementAndGet() == 0) {
                this.manager.notifyIfIdle();
            }
            this.closed = true;
            if (this.logEntry != null) {
                this.logEntry.closed = true;
                if (this.logEntry.responseBuffer != null) {
                    // parse the captured response for the request log
                    try {
                        // Feed-update responses are parsed as a sequence of top-level objects
                        // stored as a list under "streamed"; any other response is parsed as one
                        // object.
                        if (this.logEntry.url.contains("updateFeed")) {
                            JsonIterator iterator = JsonSerializationWrapper.iteratorFromJson(this.logEntry.responseBuffer.toByteArray(), FLObject.class);
                            try {
                                List<FLObject> streamedObjects = new ArrayList();
                                while (iterator.hasNext()) {
                                    streamedObjects.add((FLObject) iterator.next());
                                }
                                this.logEntry.responseObject = new FLObject();
                                this.logEntry.responseObject.set("streamed", streamedObjects);
                            } catch (OutOfMemoryError e) {
                                Log.main.warning("Out of memory parsing network request response for debugging, %s", e);
                                e.printStackTrace();
                                this.logEntry.responseObject = new FLObject();
                                this.logEntry.responseObject.set("client-side error", "out of memory while parsing for this log entry");
                            } finally {
                                iterator.close();
                            }
                        } else {
                            this.logEntry.responseObject = JsonSerializationWrapper.fromBytes(this.logEntry.responseBuffer.toByteArray(), FLObject.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.logEntry.responseObject = new FLObject();
                        this.logEntry.responseObject.set("client-side error", e.getMessage());
                    } finally {
                        // Dropping the buffer frees the captured bytes whatever the parse outcome,
                        // and a repeated close finds nothing to parse.
                        this.logEntry.responseBuffer = null;
                    }
                }
            }
        }
        // Runs on every close call, not just the first, so the wrapped stream is closed even when
        // the counting part has already run.
        try {
            super.close();
            if (!this.endReached) {
                // leftover data, abort the request
                NetworkManager.log.info("end of file not reached, aborting connection: %s", this.response.request().urlString());
                // Cancelling through the dispatcher abandons the unread rest of the body instead
                // of leaving the call open.
                this.manager.httpClient.getDispatcher().cancel(this.response.request());
            }
        } catch (IOException e2) {
            // Other throwables from closing or cancelling are swallowed, so close only passes on
            // I/O errors.
            throw this.manager.connected ? e2 : new NetworkManager$NoNetworkException();
        } catch (Throwable ignore) {
        }
    }
}
