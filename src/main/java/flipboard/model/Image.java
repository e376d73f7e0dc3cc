/*
 * Picks which rendition URL to load for a need and answers layout questions from the original's
 * size and hints. Each URL getter tries the renditions in a fixed order and returns null when all
 * three are null. The hint checks search original_hints for words, and canShowOnCover and
 * canShowFullBleed are built on them.
 */
package flipboard.model;

import android.graphics.PointF;

import flipboard.json.JsonSerializable;

/**
 * An image as the server describes it: up to three renditions (small, medium, large), the size of
 * the original and its hints. Hints are words in original_hints such as "nocrop" (show the whole
 * image, never crop it) and "graphic" (a drawing or logo rather than a photo).
 */
public class Image extends JsonSerializable {
    /**
     * Longest side, in pixels, that the small and medium renditions are made at. The large
     * rendition is the original.
     */
    static final int SMALL_SIZE = 240;
    /**
     * The medium counterpart of SMALL_SIZE; getBestFitUrl checks the needed size against both.
     */
    static final int MEDIUM_SIZE = 500;

    public String smallURL;
    public String mediumURL;
    public String largeURL;
    public int original_width;
    public int original_height;
    public String original_hints;
    /**
     * Photo credit, shown beside the image.
     */
    public String attribution;
    /**
     * The image's main colours as ARGB ints, most dominant first.
     */
    public int[] dominant_colors;
    /**
     * The point of interest as fractions of the width and height, e.g. [0.5, 0.3]. Crops keep it
     * in view.
     */
    public float[] focus;

    /**
     * The URL for general use: medium, else large, else small.
     */
    public String getImage() {
        return mediumURL != null ? mediumURL : largeURL != null ? largeURL : smallURL;
    }

    public String getSmallestUrl() {
        // Tries small, then medium, then large; null only when all three are null.
        return smallURL != null ? smallURL : mediumURL != null ? mediumURL : largeURL;
    }

    /**
     * The smallest rendition whose longest side covers the larger of width and height, else the
     * largest rendition there is. Integer.MAX_VALUE for both asks for the largest.
     */
    public String getBestFitUrl(int width, int height) {
        // The longer requested side decides; e.g. 300x200 needs 300, which is over 240 but within
        // 500, so medium is chosen when it exists.
        int needed = Math.max(width, height);
        if (needed <= SMALL_SIZE && smallURL != null) {
            return smallURL;
        }
        if (needed <= MEDIUM_SIZE && mediumURL != null) {
            return mediumURL;
        }
        // Falls back from large downwards, so a small-only image is returned even for a big need;
        // null when there is no rendition.
        return largeURL != null ? largeURL : mediumURL != null ? mediumURL : smallURL;
    }

    public boolean hasValidUrl() {
        // Empty strings count as missing here, although the URL getters would still return them.
        return notEmpty(smallURL) || notEmpty(mediumURL) || notEmpty(largeURL);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }

    private boolean hasHint(String hint) {
        // A plain substring search over the whole hints text; null hints mean that no hint is set.
        return original_hints != null && original_hints.contains(hint);
    }

    public boolean noCrop() {
        return hasHint("nocrop");
    }

    public boolean isGraphic() {
        return hasHint("graphic");
    }

    /**
     * A cover needs an image to load, and none hinted "nocover".
     */
    public boolean canShowOnCover() {
        return hasValidUrl() && !hasHint("nocover");
    }

    /**
     * Full bleed crops the image to the screen, so it is ruled out for images that must not be
     * cropped and for graphics.
     */
    public boolean canShowFullBleed() {
        return !noCrop() && !isGraphic();
    }

    /**
     * Width over height of the original, or 0 when its height is unknown.
     */
    public float aspectRatio() {
        // E.g. 1200x800 gives 1.5; a zero height gives 0 rather than dividing by zero.
        return original_height > 0 ? (float) original_width / original_height : 0;
    }

    public int getNumPixels() {
        return original_width * original_height;
    }

    /**
     * Never null; empty when the server sent no colours.
     */
    public int[] getDominantColors() {
        // A new empty array on each call when none was sent; a present array is returned itself,
        // so changes to it show in this object.
        return dominant_colors != null ? dominant_colors : new int[0];
    }

    /**
     * Null when the server sent no point of interest.
     */
    public PointF getFocus() {
        // Needs at least two entries; a shorter array is treated as no focus at all.
        return focus != null && focus.length >= 2 ? new PointF(focus[0], focus[1]) : null;
    }
}
