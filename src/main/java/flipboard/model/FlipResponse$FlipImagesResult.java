/*
 * Groups up to three sizes of one image with its source URL, domain, referrer, dates and
 * fullscreen flag.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Data structure for small/medium/original image sizes
 *
 */
public class FlipResponse$FlipImagesResult extends JsonSerializable {
    public String url;
    public FlipResponse$FlipImage original;
    public FlipResponse$FlipImage medium;
    public FlipResponse$FlipImage small;
    public FlipResponse$DateResult created;
    public FlipResponse$DateResult expires;
    public String domain;
    public String referrer;
    public boolean fullscreen;

    public String getSmallImage() {
        // Picks the smallest size present: small, then medium, then original, else null. For
        // example, with only original set, its URL is returned.
        return small != null ? small.getImage() : (medium != null ? medium.getImage() : (original != null ? original.getImage() : null));
    }
}
