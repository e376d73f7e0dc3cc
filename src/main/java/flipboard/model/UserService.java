package flipboard.model;

import flipboard.json.JsonSerializable;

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

    public String getProfileImage() {
        return profileImage != null ? profileImage.getImage() : null;
    }
}
