/*
 * Supplies the section fields of a drawer entry and answers three of the base class's getters from
 * them.
 */
package flipboard.model;

/**
 * A drawer entry that opens a section. remoteid is kept as the server sent it, which may be a
 * string or a number, so callers read it through String.valueOf or toString.
 */
public abstract class ContentDrawerListItemSection extends ContentDrawerListItemBase {
    /**
     * Declared as Object so that either JSON form reads in; compare it through its string form,
     * because the number 5 and the text "5" are not equal as objects.
     */
    public Object remoteid;
    public String unreadRemoteid;
    public String sectionTitle;
    public String service;
    public String imageURL;
    public boolean _private;
    public boolean showLogotypeImage;
    public boolean enumerated;
    public int unreadCount;

    @Override
    public String getService() {
        return service;
    }

    /**
     * The section image stands in when no icon was given.
     */
    @Override
    public String getIcon() {
        // Only null falls back; an empty icon string is returned as it is.
        return icon != null ? icon : imageURL;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
