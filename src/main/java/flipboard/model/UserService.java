/*
 * Holds one linked account as the server describes it, with one helper that gives the profile
 * image URL, or null when there is no image.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A service account linked to the user, as the server lists it.
 */
public class UserService extends JsonSerializable {
    public String service;
    public String userid;
    public String remoteid;
    public String name;
    public String screenname;
    public String authorUsername;
    public String authorDisplayName;
    public String sourceURL;
    public String subscriptionLevel;
    public Image profileImage;
    /**
     * The account's own feed, when it has one.
     */
    public FeedSectionLink profileSection;
    /** Where items can be shared to through this account, by target id. */
    public FLObject shareTargets;
    /** Cookies the server holds for this account's content, if any. */
    public List<FLObject> cookies;

    public String getProfileImage() {
        // Goes through Image.getImage, so the URL is whichever rendition that method picks.
        return profileImage != null ? profileImage.getImage() : null;
    }
}
