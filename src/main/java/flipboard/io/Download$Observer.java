/*
 * Base for listeners of a Download: each subclass fixes its priority when constructed, and the
 * download field links the observer to the download it watches.
 */
package flipboard.io;

import flipboard.util.Observer;

/**
 * Watches a {@link Download}: it gets the download, its status and its data (when ready) on every
 * change, and its priority decides how soon the download runs.
 */
public abstract class Download$Observer implements Observer {
    /** 25 or less waits for wifi; 100 or more retries a failed download at once. */
    final int priority;
    /** The download observed, while this observer is added to it. */
    Download download;

    public Download$Observer(int priority) {
        this.priority = priority;
    }
}
