/*
 * A bare JSON holder with no behaviour; both fields are mapped by name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The video an ad plays, with the values its player reports as impressions.
 */
public class Ad$VideoInfo extends JsonSerializable {
    public String url;
    public FLObject metric_values;
}
