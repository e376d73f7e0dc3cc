/*
 * Reads an item's frame for one orientation. getFrame picks the array, and the four getters go
 * through part, which indexes it by position: x, y, width, height.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One place for an item on a page: its frame as fractions of the page, [x, y, width, height],
 * for landscape and for portrait pages. An area with a frame for only one orientation is used only
 * in that one.
 */
public class SectionPageTemplate$Area extends JsonSerializable {
    public float[] landscape;
    public float[] portrait;

    public float[] getFrame(boolean portrait) {
        // Returns the array itself, so changing it changes the area.
        return portrait ? this.portrait : this.landscape;
    }

    /**
     * The left edge as a fraction of the page width, or 0 without a frame for the orientation.
     */
    public float getX(boolean portrait) {
        return part(portrait, 0);
    }

    /**
     * The top edge as a fraction of the page height, or 0 without a frame for the orientation.
     */
    public float getY(boolean portrait) {
        return part(portrait, 1);
    }

    /**
     * The width as a fraction of the page width, or 0 without a frame for the orientation.
     */
    public float getWidth(boolean portrait) {
        return part(portrait, 2);
    }

    /**
     * The height as a fraction of the page height, or 0 without a frame for the orientation.
     */
    public float getHeight(boolean portrait) {
        return part(portrait, 3);
    }

    private float part(boolean portrait, int index) {
        float[] frame = getFrame(portrait);
        // A frame with fewer than four values counts as missing, so a two-value array gives 0 for
        // every part rather than throwing. Example: a portrait frame of [0.5, 0, 0.5, 1] gives
        // getX(true) 0.5 and getHeight(true) 1.
        return frame != null && frame.length >= 4 ? frame[index] : 0;
    }
}
