/*
 * A finished search reaches the observer as one of two outcomes: the collected categories when any
 * arrived, or no results. Both carry the time the search was sent.
 */
package flipboard.gui;

import flipboard.model.SearchResultCategory;

import java.util.List;

/**
 * Told the results of the searches an {@link FLSearchBar} makes as the user types.
 */
public interface FLSearchBar$SearchResultObserver {
    /**
     * @param clearWhenEmpty true for the quick results while typing, false for a full search
     * @param searchTime when the search was sent, in ms
     */
    void onSearchResultsReceived(List<SearchResultCategory> results, boolean clearWhenEmpty, long searchTime);

    void onSearchNoResults(long searchTime);
}
