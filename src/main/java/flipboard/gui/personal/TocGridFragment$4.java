/*
 * Receives the result of one section-image fetch, a map from remote id to Image. On success it
 * stores valid images on matching user sections, redraws the grid on the UI thread and ends the
 * spinner; on failure it backdates lastRefreshTime.
 */
package flipboard.gui.personal;

import android.os.SystemClock;

import flipboard.model.Image;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.Map;

class TocGridFragment$4 implements Flap$TypedResultObserver {
    final TocGridFragment fragment;

    TocGridFragment$4(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void notifySuccess(Object result) {
        Map<String, Image> results = (Map<String, Image>) result;
        for (Section section : FlipboardManager.instance.user.sections) {
            Image image = results.get(section.getRemoteId());
            // Sections with no entry, or an image without a valid URL, keep their current image.
            if (image != null && image.hasValidUrl()) {
                section.image = (image != null ? image : section.image);
            }
        }

        FlipboardManager.instance.runOnUiThread(new TocGridFragment$4$1(this));

        fragment.stopRefreshing();
    }

    /**
     * Example: at elapsedRealtime 1,000,000 ms this sets lastRefreshTime to 410,000, so
     * refreshIfStale fetches again once the clock passes 1,010,000 ms.
     */
    @Override
    public final void notifyFailure(String errorMessage) {
        // Let the next refresh attempt happen 10 seconds from now.
        fragment.lastRefreshTime = SystemClock.elapsedRealtime() - 600000L + 10000L;
        fragment.stopRefreshing();
    }
}
