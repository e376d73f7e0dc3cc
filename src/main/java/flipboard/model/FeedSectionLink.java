/*
 * Describes a link to a feed section, such as a magazine, profile or topic, as JSON fields plus
 * two transient display settings. It can be built from a Section's table-of-contents data or from
 * a FeedItem, duplicated with copy, and compared by type and remote id. The image is held either
 * as a direct URL or as an Image object whose medium URL is set.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class FeedSectionLink extends JsonSerializable {

    public String username;
    public String userID;
    public String type;
    public String remoteid;
    public String service;
    public String title;
    public String subhead;
    public String referringText;
    public String imageURL;
    public Image image;
    public String sourceURL;
    public String linkType;
    public boolean _private;
    public boolean isFollowingAuthor;
    public String description;
    public boolean showFollowAction;
    public String feedType;

    public transient boolean bold;
    public transient int linkColor;

    public FeedSectionLink() {
    }

    /**
     * Reads from section.tocSection, so that must be non-null; the type comes from the caller, not
     * the section.
     */
    public FeedSectionLink(Section section, String type) {
        this.remoteid = section.tocSection.remoteid;
        title = section.getDisplayTitle();
        setImage(section.tocSection.getImage());
        _private = section.tocSection._private;
        isFollowingAuthor = section.isFollowed();
        userID = section.tocSection.userid;
        description = section.tocSection.description != null ? section.tocSection.description : null;
        this.type = type;
        service = section.tocSection.service;
    }

    public FeedSectionLink(FeedItem item) {
        remoteid = item.remoteid;
        title = item.getTitle();
        if (item.getImage() != null) {
            setImage(item.getImage().getImage());
        }
        _private = item._private;
        // Follow state comes from the current user's section with the same remote id; with no
        // match, isFollowingAuthor stays false.
        Section section = FlipboardManager.instance.user.findSection(remoteid);
        if (section != null) {
            isFollowingAuthor = section.isFollowed();
        }
        userID = item.userid;
        description = item.getDescription();
        this.type = item.feedType;
        this.service = item.getService();
    }

    /**
     * Only some fields are copied: subhead, showFollowAction, feedType, bold and linkColor stay at
     * their defaults, and the same Image object is shared by both links.
     */
    public FeedSectionLink copy() {
        FeedSectionLink copy = new FeedSectionLink();

        copy.type = type;
        copy.service = service;
        copy.remoteid = remoteid;
        copy.title = title;
        copy.referringText = referringText;
        copy.imageURL = imageURL;
        copy.sourceURL = sourceURL;
        copy.linkType = linkType;
        copy._private = _private;

        copy.username = username;
        copy.userID = userID;
        copy.image = image;
        copy.description = description;
        copy.isFollowingAuthor = isFollowingAuthor;

        return copy;
    }

    public boolean canShowSection(String primarySection) {
        // False when remoteid is null or equals the given primary section id.
        return remoteid != null && !remoteid.equals(primarySection);
    }

    public boolean isMagazine() {
        return type != null && type.equals("magazine");
    }

    public boolean isProfile() {
        return type != null && type.equals("profile");
    }

    public boolean isTopic() {
        return type != null && type.equals("topic");
    }

    public void setImage(String image) {
        // Creates the Image on first use and sets only its medium URL, leaving any other URLs of
        // an existing image unchanged.
        if (this.image == null) {
            this.image = new Image();
        }
        this.image.mediumURL = image;
    }

    public String getImage() {
        // A direct imageURL takes precedence over the Image object's URL.
        if (imageURL != null) {
            return imageURL;
        } else if (image != null) {
            return image.getImage();
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FeedSectionLink)) return false;
        FeedSectionLink link = (FeedSectionLink) other;
        // A link with a null type or remote id equals only itself. Otherwise both fields are
        // compared ignoring case, so "Magazine" and "magazine" match.
        if (this.type == null || this.remoteid == null) return false;
        return this.type.equalsIgnoreCase(link.type) && this.remoteid.equalsIgnoreCase(link.remoteid);
    }
}
