/*
 * One callback with no arguments: the listener learns only that closing happened.
 */
package flipboard.gui;

/**
 * Told when a (not inline) search view closes its search.
 */
public interface FLSearchView$FLSearchViewListener {
    void onSearchClosed();
}
