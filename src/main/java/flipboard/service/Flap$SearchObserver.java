/*
 * Callbacks for one search request, all made on the flap background thread that ran it.
 */
package flipboard.service;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;

import java.util.List;

/** Told the results of a search; durations are in ms since the search was sent. */
public interface Flap$SearchObserver {
    /**
     * Gets every category of a FULL, MEDIUM or MEDIUM2 search in one call.
     */
    void onSearchResults(String query, List<SearchResultCategory> searchResults, long duration);

    /** One page of a MORE search; start is the list row that asked for it. */
    void onSearchResultsPaged(String query, List<SearchResultCategory> searchResults, int start, long duration);

    void onSearchOneResult(String query, SearchResultItem item);

    /** Called once after the results of a search that succeeded. */
    void onSearchComplete(String query, long duration);

    /**
     * Replaces both the results and onSearchComplete when sending or reading fails.
     */
    void onSearchError(Throwable exception, String query, long duration);
}
