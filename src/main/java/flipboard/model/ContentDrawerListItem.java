/*
 * Defines what the content drawer needs from each list entry: a kind given by one of the ITEM_TYPE
 * constants, display text and icon, child entries for folders, state flags, and an optional
 * download handle. ConfigService is one implementation, reaching it through
 * ContentDrawerListItemBase.
 */
package flipboard.model;

import flipboard.io.Download;

import java.util.List;

/**
 * The fourteen ITEM_TYPE values are 1 through 14, each used exactly once, so a new type needs a
 * value not already taken.
 */
public interface ContentDrawerListItem {
    public static final int ITEM_TYPE_ACCOUNT = 2;
    public static final int ITEM_TYPE_COLLAPSED = 9;
    public static final int ITEM_TYPE_CONFIG_FOLDER = 3;
    public static final int ITEM_TYPE_CONFIG_SECTION = 4;
    public static final int ITEM_TYPE_CONFIG_SERVICE = 5;
    public static final int ITEM_TYPE_CONFIG_SERVICES = 6;
    public static final int ITEM_TYPE_GUIDESWITCH = 10;
    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_ITEM = 8;
    public static final int ITEM_TYPE_LOAD_MORE = 12;
    public static final int ITEM_TYPE_NOTIFICATION = 11;
    public static final int ITEM_TYPE_SEARCH_ACTION_FULL = 13;
    public static final int ITEM_TYPE_SEARCH_RESULT = 7;
    public static final int ITEM_TYPE_SEARCH_RESULT_HEADER = 14;

    List<ContentDrawerListItem> getChildren();

    String getDescription();

    Download getDownloadHandle();

    String getIcon();

    int getItemType();

    String getName();

    String getService();

    String getTitle();

    String getTitleSuffix();

    int getUnreadCount();

    boolean canEdit();

    boolean hideImageURL();

    boolean isDisabled();

    boolean isFavicon();

    boolean isFolder();

    boolean isInvisible();

    boolean isVerified();

    /**
     * Together with getChildren, this lets folder entries such as ConfigService hold nested
     * entries.
     */
    void setChildren(List<ContentDrawerListItem> list);

    void setDownloadHandle(Download download);

    void setIsInvisible(boolean invisible);

    void setTitle(String title);
}
