/*
 * Plain data for one image: URL, pixel width and height, length, type and hints; getImage returns
 * the URL.
 */
package flipboard.model;

/**
 * Basic Image data object
 *
 */
public class FlipResponse$FlipImage {
    public String url;
    public int width;
    public int height;
    public int length;
    public String type;
    public String hints;
    public String getImage() {
        return url;
    }
}
