/*
 * Adds a link to the owning section and a copy method that overwrites this brick with the fields
 * of another.
 */
package flipboard.model;

/**
 * The tile image of a content guide section. perRow tells how many tiles share a row; the
 * content guide joins such neighbours into a DualBrick or TripleBrick.
 */
public class ConfigBrick extends Brick {
    /**
     * The section the brick belongs to. Transient: it points back at its owner.
     */
    public transient ConfigSection section;

    /**
     * Takes every field of the given brick.
     */
    public void setBrick(ConfigBrick brick) {
        // Brick's fields are copied one by one, so a field added to Brick must be added here too,
        // or a copied brick keeps its old value.
        height = brick.height;
        imageURL = brick.imageURL;
        perRow = brick.perRow;
        showAddButton = brick.showAddButton;
        showAuthor = brick.showAuthor;
        showTitle = brick.showTitle;
        width = brick.width;
        // The section reference is shared, not copied, so both bricks point at the same owner.
        section = brick.section;
    }
}
