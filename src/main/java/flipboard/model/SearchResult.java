package flipboard.model;

/**
 * A search hit shown as a drawer entry, which opens as a section.
 */
public class SearchResult extends ContentDrawerListItemSection {

    @Override
    public int getItemType() {
        return ITEM_TYPE_SEARCH_RESULT;
    }
}
