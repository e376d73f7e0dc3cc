/*
 * A bare JSON holder whose only field, results, carries the returned items.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Items that others who flipped an item also flipped.
 */
public class AlsoFlippedResult extends JsonSerializable {
    public List<FeedItem> results;
}
