/*
 * Observer that, when notified, closes the current usage file into a new pending file and, if any
 * pending files exist, wakes the uploader thread. The upload is requested only while the network
 * manager is not paused.
 */
package flipboard.usage;

import flipboard.io.NetworkManager;
import flipboard.util.Observer;

public class UsageManagerV2$2 implements Observer {
    final UsageManagerV2 manager;

    public UsageManagerV2$2(UsageManagerV2 usageManagerV2) {
        this.manager = usageManagerV2;
    }

    @Override
    public final void update(Object obj, Object arg, Object data) {
        boolean flush = false;
        this.manager.uploader.flushCurrentFile();
        UsageManagerV2$Uploader uploader = this.manager.uploader;
        // This locks the manager because the uploader thread waits on the manager's monitor;
        // notify only works while holding it.
        synchronized (uploader.manager) {
            if (uploader.manager.pendingCount > 0) {
                if (!NetworkManager.instance.isPaused()) {
                    flush = true;
                }
                // When paused, flushRequested stays false, so the woken uploader re-checks its
                // wait condition and goes back to sleep without uploading.
                uploader.flushRequested = flush;
                uploader.skipUploads = false;
                uploader.manager.notify();
            }
        }
    }
}
