/*
 * Holds one table of contents entry. Beyond its plain fields it exposes its image as a URL,
 * reading through Image.getImage and replacing the whole Image on write.
 */
package flipboard.model;

/**
 * A section of the user's table of contents, as stored in the user state and in the section's
 * database row. Fields the server sends that are not listed here are kept and written back.
 */
public class TocSection extends PreserveUnknownElements {
    public String remoteid;
    public String unreadRemoteid;
    public String service;
    public String title;
    public String sectionTitle;
    public String description;
    public String feedType;
    public String userid;
    public String authorDisplayName;
    public String keywords;
    public String icon;
    public boolean isFavicon;
    public Image image;
    public Image brick;
    /**
     * Named with an underscore because private is a Java keyword.
     */
    public boolean _private;
    public boolean isFollowingAuthor;
    public boolean isLibrarySection;
    public boolean shouldWaitForSidebar;
    public boolean showLogotypeImage;
    public boolean enumerated;
    public String magazineTarget;
    public String magazineVisibility;
    public String prominenceOverrideType;
    /**
     * 0 when the JSON does not set it.
     */
    public int unreadCount;
    /**
     * When the section's items were last fetched, in milliseconds.
     */
    public long lastUpdated;

    /**
     * The image's URL, or null without an image.
     */
    public String getImage() {
        return image != null ? image.getImage() : null;
    }

    /**
     * A null URL removes the image. Any other URL replaces it with a new image of that URL.
     */
    public void setImage(String url) {
        if (url == null) {
            image = null;
        } else {
            image = new Image();
            // Only mediumURL is set; any other sizes the previous image had are dropped, not
            // carried over.
            image.mediumURL = url;
        }
    }
}
