/*
 * Wraps the service's UserService description of one user. Every alias field points at that same
 * object, section and userId are copied from it at construction, and the key, name and
 * subscription checks read it. Local meta data travels alongside in Account$Meta: setting share
 * targets marks the meta dirty and hands the account to the user to be stored again. The class
 * also serves as an account row in the content drawer, where most answers are fixed.
 */
package flipboard.service;

import android.graphics.Bitmap;

import flipboard.io.Download;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.FLObject;
import flipboard.model.FeedSectionLink;
import flipboard.model.UserService;

import java.util.List;

/**
 * The user's account with one service, stored as a row of the "accounts" table: the service's
 * description of the user (userService, also reachable as profile, info, userInfo and
 * serviceInfo) and local meta data.
 */
public class Account implements ContentDrawerListItem {
    public final UserService userService;
    /**
     * profile, info, userInfo and serviceInfo are the same object as userService, all set together
     * in the private constructor, so a change made through one shows through all.
     */
    public final UserService profile;
    public final UserService info;
    public final UserService userInfo;
    public final UserService serviceInfo;
    /** The user's own feed at the service, if it has one. */
    public final FeedSectionLink section;
    /**
     * Read once from userService.userid at construction, while getKey reads the id afresh each
     * time.
     */
    public final String userId;
    /** Whether this is an account of a read-later service. */
    public final boolean readLater;
    public Account$Meta meta;
    /** database key */
    public int rowId;
    /** The service's icons, loaded for the share screen. */
    public Bitmap icon;
    public Bitmap grayIcon;
    /** As a content drawer row: a title set in place of the name, the icon's download, hidden. */
    private String title;
    private Download downloadHandle;
    private boolean invisible;

    /**
     * A new account not yet stored: rowId stays 0 and meta starts empty.
     */
    public Account(UserService userService) {
        this(userService, false, new Account$Meta());
    }

    public Account(UserService userService, boolean readLater) {
        this(userService, readLater, new Account$Meta());
    }

    /**
     * Restores an account from its row: the "descriptor" column holds the service's user as JSON,
     * "metaData" the meta.
     */
    public Account(DatabaseHandler dbHandler) {
        // If fromBytes gives null, the private constructor substitutes an empty UserService.
        // readLater is not read from the row, so a restored account always has it false.
        this(JsonSerializationWrapper.fromBytes(dbHandler.getBlob("descriptor"), UserService.class), false, readMeta(dbHandler.getBlob("metaData")));
        // getInt gives 0 when the "id" column is null.
        this.rowId = dbHandler.getInt("id");
    }

    private Account(UserService userService, boolean readLater, Account$Meta meta) {
        // A null service user becomes an empty UserService, so the getters below never meet a null
        // userService.
        this.userService = this.profile = this.info = this.userInfo = this.serviceInfo = userService != null ? userService : new UserService();
        this.section = this.userService.profileSection;
        this.userId = this.userService.userid;
        this.readLater = readLater;
        this.meta = meta;
    }

    private static Account$Meta readMeta(byte[] data) {
        // Null bytes, or bytes that deserialize to null, give a fresh empty meta, so a restored
        // account always has a meta.
        Account$Meta meta = data != null ? JsonSerializationWrapper.fromBytes(data, Account$Meta.class) : null;
        return meta != null ? meta : new Account$Meta();
    }

    /** The key of the user's accounts map: the service and the user's id there, e.g. "twitter:42". */
    public final String getKey() {
        // A null service or id shows as "null" in the key, because of string concatenation.
        return userService.service + ":" + userService.userid;
    }

    public final String getService() {
        return userService.service;
    }

    /** The user's name at the service, else the screen name. */
    public final String getName() {
        return userService.name != null ? userService.name : userService.screenname;
    }

    /** The account has a subscription at the service: any level other than "none". */
    public final boolean isSubscribed() {
        // A null level counts as not subscribed; "entitled", or any other value except "none",
        // counts as subscribed.
        return userService.subscriptionLevel != null && !userService.subscriptionLevel.equals("none");
    }

    /** The subscription gives full access: the level "entitled". */
    public final boolean isEntitled() {
        return "entitled".equals(userService.subscriptionLevel);
    }

    /** Chooses where items of this account are shared to, and stores the choice. */
    public final void setSelectedShareTargets(FLObject targets) {
        // The dirty flag must be set before addAccount, because the next write of the account is
        // what stores the meta and clears the flag.
        meta.selectedShareTargets = targets;
        meta.dirty = true;
        FlipboardManager.instance.user.addAccount(this);
    }

    // ---- as a row of the content drawer: the user at the service, with the profile image

    @Override
    public int getItemType() {
        return ITEM_TYPE_ACCOUNT;
    }

    @Override
    public String getTitle() {
        // A title set through setTitle overrides the name; setting null brings the name back.
        return title != null ? title : getName();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return userService.screenname;
    }

    @Override
    public String getIcon() {
        return userService.getProfileImage();
    }

    @Override
    public String getTitleSuffix() {
        return null;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        // An account row has no children, and setChildren below ignores whatever it is given.
        return null;
    }

    @Override
    public void setChildren(List<ContentDrawerListItem> list) {
    }

    @Override
    public Download getDownloadHandle() {
        return downloadHandle;
    }

    @Override
    public void setDownloadHandle(Download download) {
        downloadHandle = download;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public void setIsInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public boolean hideImageURL() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isFavicon() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public boolean isVerified() {
        return false;
    }

    /** Two accounts are equal when they describe the same service user the same way. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Account)) {
            return false;
        }
        Account other = (Account) o;
        // Compares the JSON of both service users. Two accounts with the same key but differing
        // fields, for example a changed name, are unequal, while hashCode hashes only the key.
        return readLater == other.readLater && JsonSerializationWrapper.toJson(userService).equals(JsonSerializationWrapper.toJson(other.userService));
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return "Account[" + getKey() + ", row " + rowId + "]";
    }
}
