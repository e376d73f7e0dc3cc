/*
 * Abstract base for deferred work. The constructor fixes the calling activity in caller, and each
 * subclass puts its work in execute, where it can use that activity.
 */
package flipboard.service;

import android.app.Activity;

/**
 * Work that waits until the user's magazines have been synced: queued with
 * {@link FlipboardManager#addTask}, then {@link #execute} runs once on the main thread.
 */
public abstract class MagazineSyncCallbackAbstractTask {
    /** The activity that queued the task. */
    protected final Activity caller;

    public MagazineSyncCallbackAbstractTask(Activity caller) {
        this.caller = caller;
    }

    public abstract void execute();
}
