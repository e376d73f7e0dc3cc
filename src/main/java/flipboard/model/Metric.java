/*
 * Plain holder for one profile count read from JSON; it has no methods, so every field is read and
 * set directly.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A count shown on a profile, such as its followers or articles. value is the count as shown
 * ("1.2k"), raw the plain number.
 */
public class Metric extends JsonSerializable {
    public String type;
    public String displayName;
    public String value;
    public int raw;
}
