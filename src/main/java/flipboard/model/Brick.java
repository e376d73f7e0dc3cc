/*
 * Holds plain numeric, text and flag fields describing a tile's size, image and which parts to
 * show.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

public class Brick extends JsonSerializable {
    public int height;
    public String imageURL;
    public int perRow;
    public boolean showAddButton;
    public boolean showAuthor;
    public boolean showTitle;
    public int width;
}
