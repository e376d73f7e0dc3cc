/*
 * Supplies default behaviour for items in the content drawer. Title, description and icon are
 * plain public fields, and view-side state (visibility, download handle, children, rounded
 * clipping) sits in transient fields. Most interface queries return fixed defaults that subclasses
 * override. Folder status comes from getChildren, which returns null here, so an item only becomes
 * a folder through a subclass override.
 */
package flipboard.model;

import flipboard.io.Download;
import flipboard.json.JsonSerializable;

import java.util.List;

public abstract class ContentDrawerListItemBase extends JsonSerializable implements ContentDrawerListItem {
    public boolean isFavicon;
    public String title;
    public String description;
    public String icon;
    /**
     * Marked transient, so serializers that honour the modifier leave these view-side fields out.
     */
    public transient boolean invisible;
    public transient Download downloadHandle;
    public transient List<ContentDrawerListItem> children;
    public transient boolean clipRound = false;

    @Override
    public String getName() {
        // Name and title share the title field, so setName writes the same value that getTitle and
        // getName read.
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    @Override
    public String getTitle() {
        return title == null ? null : title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description == null ? null : description;
    }

    @Override
    public String getIcon() {
        return icon == null ? null : icon;
    }

    @Override
    public boolean isFolder() {
        // True whenever a subclass returns a non-null list, even an empty one; with the defaults
        // here every item is a leaf.
        return getChildren() != null;
    }

    @Override
    public String getTitleSuffix() {
        return null;
    }

    @Override
    public boolean isFavicon() {
        return isFavicon;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean hideImageURL() {
        return false;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public void setIsInvisible(boolean b) {
        invisible = b;
    }

    @Override
    public String getService() {
        return null;
    }

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        return null;
    }

    /**
     * The list is ignored, so getChildren keeps returning null unless a subclass overrides both
     * methods.
     */
    @Override
    public void setChildren(List<ContentDrawerListItem> children) {
    }

    @Override
    public void setDownloadHandle(Download download) {
        downloadHandle = download;
    }

    @Override
    public Download getDownloadHandle() {
        return downloadHandle;
    }

    @Override
    public boolean canEdit() {
        // Items are editable unless a subclass returns false.
        return true;
    }
}
