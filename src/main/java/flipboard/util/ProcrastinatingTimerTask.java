/*
 * Debounces work: each schedule cancels the pending TimerTask and queues a new one on a Timer
 * shared by all instances. onTimerFired runs once the delay passes with no further call. With the
 * default 2000 ms, calls at 0, 500 and 1500 ms lead to one firing near 3500 ms.
 */
package flipboard.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs {@link #onTimerFired} once things have been quiet for a while: every call of schedule puts
 * the firing off again, so a burst of changes leads to one run.
 */
public abstract class ProcrastinatingTimerTask {
    /**
     * One daemon thread serves every instance, so a slow onTimerFired delays the others and does
     * not keep the process alive.
     */
    private static final Timer timer = new Timer("ProcrastinatingTimerTask", true);

    private final long delayMillis;
    private TimerTask pending;

    protected ProcrastinatingTimerTask() {
        this(2000);
    }

    protected ProcrastinatingTimerTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** Called on the timer's thread when the delay has passed since the last schedule. */
    public abstract void onTimerFired();

    public synchronized void schedule() {
        if (pending != null) {
            pending.cancel();
        }
        pending = new TimerTask() {
            @Override
            public void run() {
                // A task that was already running when schedule replaced it sees it is no longer
                // pending and exits, so a cancel that came too late does not fire.
                synchronized (ProcrastinatingTimerTask.this) {
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                // Called outside the lock, so schedule calls made during the firing start a new
                // round instead of waiting.
                onTimerFired();
            }
        };
        timer.schedule(pending, delayMillis);
    }
}
