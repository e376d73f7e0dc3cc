/*
 * One paged list response, with a helper that hands its items to drawer code.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a service's section list. pageKey asks for the next page, and is null on the last.
 */
public class SectionListResult extends JsonSerializable {
    public List<SectionListItem> results;
    public String pageKey;

    /**
     * The results as drawer entries, in a new list; null when there are none.
     */
    public List<ContentDrawerListItem> getItems() {
        // A copy, because a List<SectionListItem> cannot be used as a List<ContentDrawerListItem>;
        // adding to the copy leaves results unchanged.
        return results != null ? new ArrayList<ContentDrawerListItem>(results) : null;
    }
}
