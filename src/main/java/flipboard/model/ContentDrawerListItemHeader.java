/*
 * Drawer header item built from a title and a category, reporting item type 1; both weight fields
 * start at zero.
 */
package flipboard.model;

public class ContentDrawerListItemHeader extends ContentDrawerListItemBase {
    public float categoryWeight;
    public float categoryListWeight;
    public String category;

    public ContentDrawerListItemHeader(String title, String category) {
        this.title = title;
        this.category = category;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
