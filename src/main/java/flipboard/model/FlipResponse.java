/*
 * JSON-serializable description of a flipped item: type, author, title, dates, stats version,
 * source URL and domain, display and language, image results, album art and fullscreen flag.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

public class FlipResponse extends JsonSerializable {
    public String type;
    public String author;
    public String title;
    public FlipResponse$DateResult created;
    public FlipResponse$DateResult itemcreated;
    public FlipResponse$DateResult expires;
    public FlipResponse$FlipStats stats;
    public String url;
    public String domain;
    public String display;
    public String language;
    public List<FlipResponse$FlipImagesResult> images;
    public List<FlipResponse$FlipImagesResult> albumArt;
    public boolean fullscreen;
}
