/*
 * Base class that every server request extends: subclasses store their inputs in fields, call
 * submit, and implement performRequest, which Flap's executor reaches through run. The fields
 * written before submit are visible to the worker thread because handing a task to an executor
 * orders those writes first.
 */
package flipboard.service;

/**
 * The base of every request to the server: submit queues it, and performRequest then
 * runs on one of Flap's background threads, unless the request was cancelled first.
 */
public abstract class Flap$FlapRequest implements Runnable {
    final User user;
    private boolean finished;
    /**
     * Volatile so a cancel made on another thread is seen by the executor thread that calls run.
     */
    private volatile boolean cancelled;

    public Flap$FlapRequest(Flap flap, User user) {
        this.user = user;
    }

    /** Queues the request to run in the background. */
    public void submit() {
        Flap.executor.execute(this);
    }

    @Override
    public final void run() {
        if (!this.cancelled) {
            performRequest();
        }
    }

    /** Sends the request and tells its observer the outcome; runs in the background. */
    protected abstract void performRequest();

    /** Marks the request finished; true only for the first call. */
    public synchronized boolean tryFinish() {
        // Synchronized, so when two threads call at once, exactly one of them gets true.
        if (this.finished) {
            return false;
        }
        this.finished = true;
        return true;
    }

    /** Stops the request: one not yet started never runs, and a running one is abandoned. */
    public final void cancel() {
        this.cancelled = true;
        tryFinish();
    }
}
