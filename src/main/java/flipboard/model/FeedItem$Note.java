/*
 * A bare JSON holder mapping one list, sectionLinks, by field name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Why an item was shown (its reason), with links to the sections it came through.
 */
public class FeedItem$Note extends JsonSerializable {
    public List<FeedSectionLink> sectionLinks;
}
