/*
 * Wraps the per-item commentary answers. getProfileMetrics scans them in order, skips null entries
 * and returns the first profileMetrics list that is not null, so a null items list or no match
 * gives null.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The answer to a commentary request: one entry per item or section asked about.
 */
public class CommentaryResult extends JsonSerializable {
    public List<CommentaryResult$Item> items;

    /**
     * The profile metrics of the first entry that has them, or null.
     */
    public List<Metric> getProfileMetrics() {
        if (items != null) {
            for (CommentaryResult$Item item : items) {
                if (item != null && item.profileMetrics != null) {
                    return item.profileMetrics;
                }
            }
        }
        return null;
    }
}
