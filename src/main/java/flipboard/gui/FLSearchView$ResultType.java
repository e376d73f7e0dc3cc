/*
 * Constant names are lowercase, so name() gives the reported text, such as more_results.
 */
package flipboard.gui;

/**
 * Which kind of results a search showed, as reported in usage events.
 */
public enum FLSearchView$ResultType {
    initial_search, more_results, third_party_search
}
