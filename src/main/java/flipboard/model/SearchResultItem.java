/*
 * Declares no behavior. It is a flat JSON holder whose feedType, category and weight fields let a
 * list of rows be grouped and ordered, and its constants name every kind a row can have.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One row of the search results. Hits from the server carry their kind in feedType (topic,
 * magazine, profile, source); the list also holds rows made here, told apart by the synthetic
 * feed types below. No synthetic type is contained in another or in a server kind, since rows are
 * matched with feedType.contains. remoteid is kept as the server sent it, a string or a number.
 */
public class SearchResultItem extends JsonSerializable {
    public static final String FEED_TYPE_TOPIC = "topic";
    public static final String FEED_TYPE_MAGAZINE = "magazine";
    public static final String FEED_TYPE_PROFILE = "profile";
    public static final String FEED_TYPE_SOURCE = "source";
    /**
     * Category names of the server's first categories: the best hit, and paid placements.
     */
    public static final String FEED_TYPE_TOP_RESULT = "topresult";
    public static final String FEED_TYPE_PROMOTED = "promoted";
    /**
     * A hit from a service search rather than from the main index.
     */
    public static final String FEED_TYPE_3RD_PARTY_RESULT = "thirdparty";
    /**
     * The remaining kinds mark rows built for display: headers at two levels, a more-results row,
     * a collapsed group and a loading row.
     */
    public static final String FEED_TYPE_HEADER_TOP = "listheader";
    public static final String FEED_TYPE_HEADER_SUB = "subheader";
    public static final String FEED_TYPE_MORE = "moreresults";
    public static final String FEED_TYPE_COLLAPSED = "collapsed";
    public static final String FEED_TYPE_LOADING = "loading";

    /**
     * Typed as Object so either JSON form deserializes; turn it to text with String.valueOf rather
     * than casting it to one type.
     */
    public Object remoteid;
    public String title;
    public String description;
    public String imageURL;
    public String service;
    public String feedType;
    public String category;
    public String categoryTitle;
    /**
     * Name of the group of categories this one is listed under.
     */
    public String categoryList;
    public float categoryWeight;
    public float categoryListWeight;
    /**
     * Color text for the row's banner, as the server sends it; it is not parsed here.
     */
    public String bannerColor;
}
