/*
 * A search-result row whose name is the localized "show on Flipboard" string; compareTo returns 1
 * for any argument, so it orders after whatever it is compared with, and getItemType reports a
 * fixed type code.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.model.SearchResult;

public class FLSearchView$SearchResultAction extends SearchResult implements Comparable {
    final FLSearchView searchView;
    String label = null;

    @Override
    public int compareTo(Object obj) {
        return 1; // make us appear at the end of results
    }

    public FLSearchView$SearchResultAction(FLSearchView searchView) {
        super();
        this.searchView = searchView;
    }

    @Override
    public String getName() {
        return this.searchView.getResources().getString(R.string.search_show_on_flipboard);
    }

    @Override
    public int getItemType() {
        return 13;
    }
}
