/*
 * Holds a first run section's data and bases equality on remoteid alone, so separately read copies
 * match in sets and list lookups.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A section offered or added at first launch. Two entries are the same section when their
 * remoteids match, so a picked entry finds its twin in the offered list.
 */
public class FirstRunSection extends JsonSerializable {
    public String remoteid;
    public String title;
    public String description;
    public String imageURL;
    public String keywords;
    public String feedType;
    /**
     * Where the user picked it, as text ("0" first).
     */
    public String position;
    /**
     * Picked from the start in the first run view.
     */
    public boolean preselected;
    /**
     * Added when the app runs without a category picker.
     */
    public boolean selectedIfNoCategoryPicker;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two distinct objects with null remoteids are never equal; e.g. two copies with remoteid
        // "a" but different titles are equal.
        return o instanceof FirstRunSection && remoteid != null && remoteid.equals(((FirstRunSection) o).remoteid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal objects share a remoteid and so a hash, and every null id
        // hashes to 0.
        return remoteid != null ? remoteid.hashCode() : 0;
    }
}
