/*
 * Rejection handler for the upload executor: the refused task is only logged through
 * UsageManagerV2.log and is never run or queued again, so that usage upload is lost.
 */
package flipboard.usage;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** When the upload queue is full, the newest upload is dropped and logged. */
class UsageManagerV2$1 implements RejectedExecutionHandler {
    final UsageManagerV2 manager;

    UsageManagerV2$1(UsageManagerV2 manager) {
        this.manager = manager;
    }

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        UsageManagerV2.log.warning("usage upload queue full, dropping %s", runnable);
    }
}
