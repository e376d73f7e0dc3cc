/*
 * Extends the drawer section entry with the list's type, paging key and share defaults, and always
 * reports ITEM_TYPE_ITEM whatever its type says.
 */
package flipboard.model;

/**
 * One entry of a service's section list: a feed that opens as a section ("feed"), a folder that
 * opens the next page of the list by its pageKey ("folder"), or a share target.
 */
public class SectionListItem extends ContentDrawerListItemSection {
    public String type;
    public String pageKey;
    /**
     * Set on the share targets the service selects by default.
     */
    public boolean _default;
    public ConfigBrick brick;
    public Author author;

    @Override
    public int getItemType() {
        return ITEM_TYPE_ITEM;
    }
}
