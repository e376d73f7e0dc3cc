/*
 * A bare JSON holder mapping only partnerID by its name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The article behind an item, as its publisher gives it.
 */
public class FeedArticle extends JsonSerializable {
    public String partnerID;
}
