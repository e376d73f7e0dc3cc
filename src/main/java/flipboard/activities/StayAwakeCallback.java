/*
 * Wraps an action so that a wake lock held for it is released once the action finishes.
 */
package flipboard.activities;

import android.os.PowerManager;

/**
 * Runs the action, then releases the wake lock that FirstRunActivity.stayAwakeAndRun took for it,
 * even when the action throws.
 */
class StayAwakeCallback implements Runnable {
    final Runnable action;
    final PowerManager.WakeLock wakeLock;

    StayAwakeCallback(Runnable action, PowerManager.WakeLock wakeLock) {
        this.action = action;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            action.run();
        } finally {
            // Releases only a lock still held, so a lock already released, for example by its own
            // timeout, is not released a second time.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
