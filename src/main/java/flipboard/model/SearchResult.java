/*
 * A drawer entry for a search hit that differs from its parent only in its item type and a
 * category weight.
 */
package flipboard.model;

/**
 * A search hit shown as a drawer entry, which opens as a section.
 */
public class SearchResult extends ContentDrawerListItemSection {
    /** The weight of its category among the results, as on a SearchResultItem. */
    public float categoryWeight;

    @Override
    public int getItemType() {
        return ITEM_TYPE_SEARCH_RESULT;
    }
}
