package flipboard.service;

import flipboard.model.SearchResultItem;

import java.util.HashSet;
import java.util.List;

/**
 * Told the matches of a local search (the user's profile, sections and magazines).
 */
public interface FLSearchManager$LocalSearchObserver {
    /**
     * @param items the matches, at most three.
     * @param localTopics the remoteids of the matches, so remote results can skip them.
     */
    void onResults(List<SearchResultItem> items, HashSet<String> localTopics);
}
