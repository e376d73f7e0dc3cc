/*
 * A plain JSON holder. CommentaryResult$Item builds these locally and finds them by type and
 * userid, so those two fields are what mark a user's own like or share.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * One piece of activity on an item or section: a comment, a like, a share, or, on a magazine, a
 * contributor. type names which.
 */
public class Commentary extends JsonSerializable {
    /**
     * Compared with equals against type, so these must match the server's strings exactly, case
     * included.
     */
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_SHARE = "share";

    public String type;
    public String service;
    public String userid;
    public String authorDisplayName;
    public String authorDescription;
    public Image authorImage;
    public List<FeedSectionLink> sectionLinks;
    /**
     * The comment's text; null for the other types.
     */
    public String text;
    /**
     * Seconds since the epoch.
     */
    public long dateCreated;
}
