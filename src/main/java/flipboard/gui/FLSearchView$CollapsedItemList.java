/*
 * Groups one search category's results so that only a few rows stay visible and the rest wait
 * behind a single expander row. FLSearchView's addSearchResult fills visibleItems and
 * collapsedItems and adds this object to the adapter as the expander. A click on the expander
 * calls expand, which puts the hidden rows back where the expander was, ordered by the view's
 * comparator.
 */
package flipboard.gui;

import flipboard.model.SearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FLSearchView$CollapsedItemList extends SearchResultItem implements Comparable {
    final FLSearchView searchView;
    List<SearchResultItem> collapsedItems = new ArrayList<SearchResultItem>();
    List<SearchResultItem> visibleItems = new ArrayList<SearchResultItem>();
    boolean collapsed;

    @Override
    public int compareTo(Object obj) {
        SearchResultItem otherItem = (SearchResultItem) obj;
        return categoryWeight > otherItem.categoryWeight ? -1
                : categoryWeight < otherItem.categoryWeight ? 1 : category.compareTo(otherItem.category);
    }

    public FLSearchView$CollapsedItemList(FLSearchView searchView, String categoryId, float catWeight, float listWeight) {
        super();
        this.searchView = searchView;
        this.category = categoryId;
        this.categoryWeight = catWeight;
        this.categoryListWeight = listWeight;
        collapsed = true;
        feedType = FEED_TYPE_COLLAPSED;
    }

    public final void expand() {
        if (collapsed) {
            collapsed = false;
            this.visibleItems.remove(this);
            // removeItem returns the expander's former adapter index, and the hidden rows are
            // inserted from there upward, so they take its slot in sorted order.
            int idx = this.searchView.searchListAdapter.removeItem(this);
            Collections.sort(this.collapsedItems, this.searchView);
            for (SearchResultItem searchResultItem : this.collapsedItems) {
                this.visibleItems.add(searchResultItem);
                this.searchView.searchListAdapter.insertItem(idx++, searchResultItem);
            }
            this.collapsedItems.clear();
            Collections.sort(this.visibleItems, this.searchView);
        }
    }
}
