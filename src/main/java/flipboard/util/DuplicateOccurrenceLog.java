/*
 * Accumulates a per-section text trace in a StringBuilder and writes it as one warning to the
 * "duplicates" log. Every appending method does nothing unless the static enabled flag is set.
 * Each returns this so calls chain, as in beginEntry().dumpItems(...).flush(). All methods
 * synchronize on the instance, so several threads can fill one trace.
 */
package flipboard.util;

import flipboard.model.FeedItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A debugging record of a section's updates, used to find where duplicate items come from. It
 * collects text only while {@link #enabled} is set, and writes it to the "duplicates" log.
 */
public class DuplicateOccurrenceLog {
    /**
     * Static and unsynchronized, so it is one switch for all instances. Turning it off stops
     * appending and printing, but it does not clear text already collected.
     */
    public static boolean enabled;
    private static final Log log = Log.getLog("duplicates");

    public String sectionId;
    private final StringBuilder text = new StringBuilder();

    /** Starts a new entry with the time and the section. */
    public synchronized DuplicateOccurrenceLog beginEntry() {
        if (enabled) {
            text.append("--- ").append(System.currentTimeMillis()).append(" section ").append(sectionId).append('\n');
        }
        return this;
    }

    public synchronized DuplicateOccurrenceLog append(Object o) {
        if (enabled) {
            text.append(o);
        }
        return this;
    }

    /** Lists the ids of the items and marks each one seen before in the list as a duplicate. */
    public synchronized DuplicateOccurrenceLog dumpItems(String label, List<FeedItem> items) {
        if (enabled) {
            text.append('\t').append(label).append(": ");
            if (items == null) {
                text.append("null\n");
                return this;
            }
            text.append(items.size()).append(" items\n");
            Set<String> seen = new HashSet<String>();
            for (FeedItem item : items) {
                text.append("\t\t").append(item.id);
                // Null ids are listed but never flagged. seen.add returns false for a repeat, so
                // in [a, b, a] only the third line gets DUPLICATE.
                if (item.id != null && !seen.add(item.id)) {
                    text.append(" DUPLICATE");
                }
                text.append('\n');
            }
        }
        return this;
    }

    public synchronized void clear() {
        text.setLength(0);
    }

    /** Writes what was collected, and keeps it. */
    public synchronized void print() {
        if (enabled && text.length() > 0) {
            log.warning("%s", text);
        }
    }

    /** Writes what was collected and starts empty. */
    public synchronized void flush() {
        // print runs before clear, so while disabled flush drops the text without writing it.
        print();
        clear();
    }

    /** What was collected so far. */
    @Override
    public synchronized String toString() {
        return text.toString();
    }
}
