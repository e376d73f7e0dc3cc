/*
 * Repeating timer task that polls until the manager is initialized, then cancels itself and hands
 * the build task to the manager's background runner. If the observer is cancelled first, it stops
 * polling without running the task.
 */
package flipboard.util;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

final class TOCBuilder$4 extends TimerTask {
    final FlipboardManager manager;
    final Runnable task;
    final TOCBuilder$TOCBuilderObserver observer;

    TOCBuilder$4(FlipboardManager manager, Runnable task, TOCBuilder$TOCBuilderObserver observer) {
        this.manager = manager;
        this.task = task;
        this.observer = observer;
    }

    public final void run() {
        if(this.manager.isInitialized()) {
            // Cancelling before starting the task keeps a later tick from starting it a second
            // time.
            this.cancel();
            this.manager.runInBackground("TOCBuilder:buildFlipboardWithDefaultCategories:TimerTask:run", this.task);
        } else if(this.observer.cancelled) {
            this.cancel();
            return;
        }
    }
}
