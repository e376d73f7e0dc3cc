/*
 * Plain JSON-serializable holder for a named, typed latitude/longitude location.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

public class FeedItem$Location extends JsonSerializable {
    public String locationType;
    public double lat;
    public double lon;
    public String name;
}
