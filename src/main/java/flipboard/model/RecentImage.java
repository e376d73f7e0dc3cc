/*
 * Adds to Image one way to pick a rendition by width alone, passing 0 as the second bound of
 * getBestFitUrl.
 */
package flipboard.model;

/**
 * The image of a recent item of a section, as the recent-images lookup returns it per section id.
 */
public class RecentImage extends Image {

    /**
     * The smallest rendition at least width pixels wide, else the largest there is; null when the
     * image has no URL at all.
     */
    public String getBestUrl(int width) {
        return getBestFitUrl(width, 0);
    }
}
