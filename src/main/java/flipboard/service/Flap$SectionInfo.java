/*
 * Groups a section's fixed update inputs with counters that start at zero and false.
 */
package flipboard.service;

import android.os.Bundle;

/** One section queued in a {@link Flap$UpdateRequest}, with what the request learns about it. */
public class Flap$SectionInfo {
    /**
     * Flap$UpdateRequest$1 reads this section's remote id to name it to the server.
     */
    final Section section;
    /** The page to load, or null for the newest items. */
    final String pageKey;
    /** Extra parameters for the request, or null. */
    final Bundle bundle;
    /**
     * Each queued section has its own observer, so sections in one request can report to different
     * listeners.
     */
    final Flap$UpdateObserver observer;
    /** Time from execute to this section's end of stream in ms; 0 until then. */
    long elapsed;
    /** Items passed to the observer so far. */
    int itemCount;
    /** True when the section is loaded because the user opened it. */
    boolean loadOnDemand;

    Flap$SectionInfo(Section section, String pageKey, Bundle bundle, Flap$UpdateObserver observer) {
        this.section = section;
        this.pageKey = pageKey;
        this.bundle = bundle;
        this.observer = observer;
    }
}
