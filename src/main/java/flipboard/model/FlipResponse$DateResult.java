/*
 * JSON-serializable holder for a single date string in the field named $date.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

public class FlipResponse$DateResult extends JsonSerializable {
    public String $date;
}
