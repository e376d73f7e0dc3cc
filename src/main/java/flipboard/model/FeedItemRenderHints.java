package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * How the server asks a group item to be laid out. No client code reads its contents yet; it is
 * kept so the item round-trips.
 */
public class FeedItemRenderHints extends JsonSerializable {
}
