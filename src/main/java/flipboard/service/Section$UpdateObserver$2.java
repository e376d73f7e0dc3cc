/*
 * A Runnable that holds everything for one report, captured at construction. run builds a list of
 * duplicate positions and ids, then logs a single error with the exception message, the section's
 * remote id and the request URL.
 */
package flipboard.service;

import android.util.SparseArray;

import flipboard.io.RequestLogEntry;
import flipboard.model.FeedItem;

/**
 * Debug report of duplicate items after an update: logs the exception with each duplicate's index
 * and id, and the updateFeed request that brought them, when one was found.
 */
class Section$UpdateObserver$2 implements Runnable {
    final Section$UpdateObserver observer;
    final Exception exception;
    final SparseArray<FeedItem> duplicates;
    final RequestLogEntry entry;

    Section$UpdateObserver$2(Section$UpdateObserver observer, Exception exception, SparseArray<FeedItem> duplicates, RequestLogEntry entry) {
        this.observer = observer;
        this.exception = exception;
        this.duplicates = duplicates;
        this.entry = entry;
    }

    @Override
    public void run() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < this.duplicates.size(); i++) {
            // SparseArray keys come out in ascending order. For example, {3: item a, 7: item b}
            // appends " 3:a 7:b", so the log reads "duplicates 3:a 7:b".
            ids.append(' ').append(this.duplicates.keyAt(i)).append(':').append(this.duplicates.valueAt(i).id);
        }
        // When no request entry was found (null), the request is reported as "unknown".
        Section.LOG.error("%s in %s, duplicates%s, request %s: %-E", this.exception.getMessage(), this.observer.section.getRemoteId(), ids, this.entry != null ? this.entry.url : "unknown", this.exception);
    }
}
