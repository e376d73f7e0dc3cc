/*
 * Represents a drawer entry for one section, with fields for its brick, author, tile images and
 * nested sections. It can be filled from a live Section, a Magazine or a SectionListItem. Each
 * fill method copies only the fields it names and leaves the rest as they were. Its item type 4
 * tells it apart from a folder's 3.
 */
package flipboard.model;

import flipboard.service.Section;

import java.util.List;

public class ConfigSection extends ContentDrawerListItemSection {
    public Author author;
    public ConfigBrick brick;
    public String device;
    public String feedType;
    public boolean imageURLHiddenInList;
    public String keywords;
    public boolean liveTile;
    public String magazineTarget;
    /**
     * Sections can nest, so one entry may hold a tree of further ConfigSection entries.
     */
    public List<ConfigSection> sections;
    public String socialId;
    public String subhead;
    public String tileBrickImageLargeURL;
    public String tileBrickImageMediumURL;
    public String tileBrickImageSmallURL;

    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * The image comes from the section's tocSection, so that object must be non-null here. Only
     * remoteid, title and imageURL are replaced; description and the other fields are left alone.
     */
    public void fillWithSection(Section section) {
        this.remoteid = section.getRemoteId();
        this.title = section.getDisplayTitle();
        this.imageURL = section.tocSection.getImage();
    }

    /**
     * Copies five fields, including the magazine target; brick and author are left unchanged.
     */
    public void fillWithMagazine(Magazine magazine) {
        this.remoteid = magazine.remoteid;
        this.title = magazine.title;
        this.imageURL = magazine.imageURL;
        this.description = magazine.description;
        this.magazineTarget = magazine.magazineTarget;
    }

    /**
     * Assigns brick and author by reference, so this entry and the list item share those objects
     * afterwards.
     */
    public void fillWithSectionListItem(SectionListItem sectionListItem) {
        this.remoteid = sectionListItem.remoteid;
        this.title = sectionListItem.title;
        this.imageURL = sectionListItem.imageURL;
        this.description = sectionListItem.description;
        this.brick = sectionListItem.brick;
        this.author = sectionListItem.author;
    }
}
