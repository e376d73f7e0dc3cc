/*
 * Models one feed section: its table-of-contents descriptor, stored metadata, cached items, cover
 * and TOC items and sidebar groups, and it notifies observers with Section$Message events as these
 * change. Constructors build unsaved sections from many sources or restore a saved one from a
 * database row, and isSaved treats a rowId of 0 as not stored. Fetches go out as update requests
 * through the Flap service, and Section$UpdateObserver feeds an update's results back through
 * setItems, pickItem and handleSidebarItem. Writes go through saveChanges, which hands the section
 * to the user on a background task; metadata edits are deferred to a timer task by
 * scheduleMetaSave.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Commentary;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemSection;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.Image;
import flipboard.model.SearchResult;
import flipboard.model.SearchResultItem;
import flipboard.model.SectionListItem;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.model.TocSection;
import flipboard.model.UserService;
import flipboard.util.Callback;
import flipboard.util.DuplicateOccurrenceLog;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.ProcrastinatingTimerTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observers receive a Section$Message with an optional payload; as a DatabaseRow, the section is
 * keyed by rowId in the "sections" table.
 */
public class Section extends Observable<Section, Section$Message, Object> implements DatabaseRow {
    static final Log LOG = Log.getLog("section");
    public static final String COVER_STORIES_REMOTE_ID = String.valueOf("auth/flipboard/coverstories");
    public static String HIGH_DENSITY = "highDensity";
    public static String LOW_DENSITY = "lowDensity";
    public static String SMART_DENSITY = "smartDensity";

    /**
     * The table of contents entry for this section.
     */
    public TocSection tocSection;
    /**
     * Stored apart from tocSection as JSON. Its dirty flag makes saveChanges write even when no
     * interactive change happened.
     */
    public Section$Meta meta;
    /**
     * database key
     */
    public int rowId;

    /* Section items. */
    public List<FeedItem> items;
    /**
     * the item that should be used to show for this section
     */
    public FeedItem tocItem;
    /**
     * Filled by updateCoverState with the first "sectionCover" item, or through setCoverItem;
     * hasCover and hasFirstPageHeader depend on it.
     */
    public FeedItem coverItem;
    public List<Commentary> commentaries;
    public boolean isGoogleReader;
    /**
     * Read from the "pos" column when the section is restored.
     */
    public int position;
    /**
     * Set by markUpdated to the current time in milliseconds.
     */
    public long lastUpdateTime;
    public long lastChangeTime;
    /**
     * Set when the sidebar is hidden; makes isLoadNeeded return true.
     */
    public boolean needsRefresh;
    /**
     * Changed with getAndSet, so setInProgress reports and announces only real changes;
     * canStartFetch refuses while it is set.
     */
    public AtomicBoolean inProgress;
    /**
     * Blocks fetchMore and counts as exhausted in isExhausted.
     */
    public boolean frozenForLoadMore;
    /**
     * Set when the server answers with a "refresh" action; fetchMore submits nothing while it is
     * set.
     */
    public boolean actionRefresh;
    /**
     * Last strategy the server sent; reported in every END_UPDATE result.
     */
    public String strategy;
    public Image image;
    public String extraLabel;
    /**
     * canFetch returns false when this is cleared.
     */
    public boolean fetchable;
    /**
     * Debug trace of item changes; flushed when a fetch ends in setInProgress.
     */
    public final DuplicateOccurrenceLog updateLog;
    /**
     * Set after a relogin answer so that isLoadNeeded does not ask again while there is no TOC
     * item.
     */
    boolean wasLoaded;
    /**
     * Whether the last change came from the user. saveChanges writes only when this or meta.dirty
     * is set, and passes it on to updateSection.
     */
    boolean interactive;
    /**
     * End of the feed was reached. It is cleared on a fresh load and when items are unloaded, and
     * set by synthetic sections and by a server neverLoadMore.
     */
    boolean endOfFeed;
    /**
     * When set, unloadItems keeps the items in memory.
     */
    boolean keepItems;
    /**
     * Set by an "EOS" sidebar item. notifyEndUpdate holds back END_UPDATE while this is false and
     * the descriptor waits for the sidebar.
     */
    public boolean sidebarLoaded;
    /**
     * Marks an END_UPDATE held back for the sidebar; handleSidebarItem sends it and clears the
     * flag.
     */
    public boolean sidebarUpdatePending;
    /**
     * Set by the single-item and album constructors; a local section never starts a fetch.
     */
    private boolean local;
    /**
     * Looked up from FlipboardManager on first use in getUser.
     */
    private User user;
    /**
     * Toggled by setSidebarVisible. It decides shouldShowSidebar outside the tab layout and sets
     * the unload threshold in unloadItems.
     */
    private boolean sidebarVisible;
    /**
     * Computed by updateCoverState from the loaded items.
     */
    private boolean allSameAuthor;
    /**
     * Sidebar group items whose group was not known yet; merged and cleared when the "EOS" item
     * arrives.
     */
    private List<FeedItem> sidebarPending;
    /**
     * Items replaced by setItems, kept so findItem can still find them; cleared by unloadItems.
     */
    private Set<FeedItem> pendingItems;
    /**
     * Created on the first scheduleMetaSave and reused by every later call.
     */
    private ProcrastinatingTimerTask metaSaveTask;

    /**
     * Constructs a section for the given TOC entry, or an empty one if it is null.
     */
    public Section(TocSection section) {
        // Every other constructor chains to this one, so tocSection, inProgress, meta and
        // updateLog are set before their own code runs.
        this.fetchable = true;
        this.updateLog = new DuplicateOccurrenceLog();
        if (section == null) {
            section = new TocSection();
        }
        tocSection = section;
        inProgress = new AtomicBoolean();
        meta = new Section$Meta();
        // A descriptor without a service uses its remote id as the service name; for a new empty
        // descriptor both stay null and isGoogleReader is false.
        if (tocSection.service == null) {
            tocSection.service = tocSection.remoteid;
        }
        isGoogleReader = tocSection.service != null && tocSection.service.equals("googlereader");
    }

    /**
     * Constructs an unsaved section object with the required fields.
     */
    public Section(String remoteId, String title, String service, String imageURL, boolean isPrivate) {
        this((TocSection) null);
        tocSection.remoteid = remoteId;
        tocSection.title = tocSection.sectionTitle = title;
        tocSection.setImage(imageURL);
        tocSection._private = isPrivate;
        // setServiceName falls back to "twitter" when service is null.
        setServiceName(service);
        // The log is tagged after the ids are set; with fresh meta, useUnreadId is false, so this
        // is the plain remote id.
        updateLog.sectionId = getRemoteId();
    }

    public Section(SearchResultItem searchResultItem) {
        this((TocSection) null);
        tocSection.remoteid = String.valueOf(searchResultItem.remoteid);
        tocSection.title = searchResultItem.title;
        tocSection.sectionTitle = searchResultItem.title;
        tocSection.description = searchResultItem.description;
        tocSection.setImage(searchResultItem.imageURL);
        // The service is assigned directly, without the "twitter" fallback that setServiceName
        // applies.
        tocSection.service = searchResultItem.service;
    }

    /**
     * Constructs an unsaved section object from a {@code ContentDrawerListItemSection} object.
     */
    private Section(ContentDrawerListItemSection section) {
        this((TocSection) null);
        tocSection.remoteid = String.valueOf(section.remoteid);
        tocSection.unreadRemoteid = section.unreadRemoteid;
        tocSection.unreadCount = section.unreadCount;
        tocSection.description = section.description;
        tocSection.title = section.title;
        // sectionTitle falls back to the plain title.
        tocSection.sectionTitle = section.sectionTitle != null ? section.sectionTitle : tocSection.title;
        tocSection.isFavicon = section.isFavicon;
        tocSection.icon = section.icon;
        tocSection.setImage(section.imageURL);
        tocSection._private = section._private;
        tocSection.showLogotypeImage = section.showLogotypeImage;
        tocSection.enumerated = section.enumerated;
        setServiceName(section.service);
        updateLog.sectionId = getRemoteId();
    }

    public Section(FeedSectionLink link) {
        this((TocSection) null);
        tocSection.remoteid = link.remoteid;
        tocSection.title = tocSection.sectionTitle = link.title;
        tocSection.setImage(link.getImage());
        tocSection._private = link._private;
        tocSection.isFollowingAuthor = link.isFollowingAuthor;
        tocSection.userid = link.userID;
        tocSection.description = link.description;
        tocSection.feedType = link.feedType;
        // Marks meta dirty and starts the save timer, so saveChanges writes this section's data
        // when the timer fires.
        scheduleMetaSave();
        setServiceName(link.service);
        updateLog.sectionId = getRemoteId();
    }

    /**
     * Makes an unsaved section object from {@code FirstRunSection}
     */
    public Section(FirstRunSection sectionData, String title) {
        this((TocSection) null);
        tocSection.remoteid = sectionData.remoteid;
        tocSection.sectionTitle = tocSection.title = title;
        tocSection.setImage(sectionData.imageURL);
        // First-run sections always use the "twitter" service and are public.
        tocSection.service = "twitter";
        tocSection.description = sectionData.description;
        tocSection.keywords = sectionData.keywords;
        tocSection._private = false;
        tocSection.feedType = sectionData.feedType;
        scheduleMetaSave();
        updateLog.sectionId = getRemoteId();
    }

    public Section(UserService userService) {
        this((TocSection) null);
        tocSection.remoteid = userService.service;
        tocSection.service = userService.service;
        // The title is the configured display name of the account's service.
        tocSection.sectionTitle = tocSection.title = FlipboardManager.instance.getConfigService(String.valueOf(userService.service)).getName();
        tocSection.setImage(userService.getProfileImage());
        tocSection._private = true;
        setServiceName(userService.service);
        updateLog.sectionId = getRemoteId();
    }

    /**
     * Constructs an unsaved section object from a {@code ConfigSection} object.
     */
    public Section(ConfigSection section) {
        // Runs the private ContentDrawerListItemSection constructor on the same object, then adds
        // the keywords.
        this((ContentDrawerListItemSection) section);
        if (tocSection.service == null) {
            tocSection.service = "twitter";
        }
        tocSection.keywords = section.keywords;
        updateLog.sectionId = getRemoteId();
    }

    /**
     * Constructs an unsaved section object to follow the user in the specified {@code Account}.
     */
    public Section(Account account) {
        this((TocSection) null);
        UserService userService = account.userService;
        if (userService != null) {
            // Follows the account's profile section when there is one, otherwise the service
            // itself.
            if (userService.profileSection == null) {
                tocSection.remoteid = userService.service;
            } else {
                tocSection.remoteid = userService.profileSection.remoteid;
            }
            tocSection.title = account.getName();
            tocSection.setImage(userService.getProfileImage());
            tocSection._private = true;
        } else {
            tocSection.remoteid = account.getService();
            tocSection.service = tocSection.remoteid;
            tocSection.title = account.getName();
            tocSection.setImage(account.userService.getProfileImage());
            tocSection._private = true;
        }
        updateLog.sectionId = getRemoteId();
    }

    /**
     * Constructs a section that contains only the specified {@code item}.
     */
    public Section(FeedItem item) {
        // Local single-item section: the item's id is the remote id, and the section has no title
        // or image and is private. endOfFeed and local together make it exhausted and unfetchable.
        this(item.id, null, item.service, null, true);
        this.items = new ArrayList();
        this.items.add(item);
        this.endOfFeed = true;
        updateLog.beginEntry();
        updateLog.append("Create synthetic feed with single item: EOF = true\n");
        this.local = true;
        updateLog.sectionId = getRemoteId();
    }

    /**
     * Constructs a section that contains album items within the {@code group}.
     */
    public Section(FeedItem group, FeedItem parent) {
        // The album takes the parent's author image when there is one.
        this(group.id, group.title, group.service, parent.authorImage != null ? parent.authorImage.getImage() : null, false);
        // The list is copied but its items are shared with the group, so filling in sourceURL
        // below also changes the group's children.
        this.items = new ArrayList(group.items);
        for (FeedItem child : this.items) {
            if (child.sourceURL == null) {
                child.sourceURL = group.sourceURL;
            }
        }
        this.endOfFeed = true;
        updateLog.beginEntry();
        updateLog.append("Create fake section from album items: EOF = true\n");
        this.local = true;
    }

    /**
     * Restores section from database.
     */
    public Section(DatabaseHandler dbHandler) {
        // Newer rows hold the descriptor as a JSON blob; older rows keep the fields in separate
        // columns and the meta data in the legacy MetaData format.
        this((TocSection) null);
        rowId = dbHandler.getInt("id");
        byte[] descriptorData = dbHandler.getBlob("descriptor");
        boolean hasDescriptor = descriptorData != null;
        if (hasDescriptor) {
            tocSection = JsonSerializationWrapper.fromBytes(descriptorData, TocSection.class);
            if (tocSection.sectionTitle == null) {
                tocSection.sectionTitle = tocSection.title;
            }
            setServiceName(tocSection.service);
        } else {
            tocSection.remoteid = dbHandler.getString("sectionId");
            tocSection.sectionTitle = tocSection.title = dbHandler.getString("title");
            tocSection.setImage(dbHandler.getString("image"));
            tocSection._private = dbHandler.getBoolean("private");
            tocSection.unreadRemoteid = dbHandler.getString("unreadRemoteId");
            setServiceName(dbHandler.getString("service"));
        }

        System.out.println("Parsed section " + tocSection.title + ", private: " + tocSection._private);

        byte[] tocItemData = dbHandler.getBlob("tocItem");
        if (tocItemData != null) {
            // The stored TOC item goes through setTocItem, so a saved group resolves to its first
            // leaf item.
            setTocItem(JsonSerializationWrapper.fromBytes(tocItemData, FeedItem.class));
        }

        /* Fall back to the service when the remote id is missing from the database. */
        if (tocSection.remoteid == null) {
            tocSection.remoteid = tocSection.service;
        }

        position = dbHandler.getInt("pos");

        byte[] metaData = dbHandler.getBlob("metaData");
        // New-format meta is JSON. A feedType missing from tocSection is recovered from
        // meta.deprecatedFeedType.
        if (hasDescriptor) {
            if (metaData != null) {
                meta = JsonSerializationWrapper.fromBytes(metaData, Section$Meta.class);
                if (tocSection.feedType == null && meta.deprecatedFeedType != null) {
                    tocSection.feedType = meta.deprecatedFeedType;
                }
            }
        } else {
            // Legacy meta yields only the placeholder flag.
            MetaData legacyMeta = new MetaData(this);
            legacyMeta.read(metaData);
            Bundle legacyBundle = legacyMeta.getBundle();

            if (legacyBundle.getBoolean("isPlaceHolder", false)) {
                meta.placeholder = true;
                meta.dirty = true;
            }
        }

        /* Old section rows get their meta data saved in the new format. */
        if (!hasDescriptor) {
            meta.dirty = true;
        }
    }

    /**
     * Falls back to "twitter" for a null service. isGoogleReader is computed from the argument, so
     * it is false in that case.
     */
    void setServiceName(String service) {
        tocSection.service = service != null ? service : "twitter";
        isGoogleReader = service != null && service.equals("googlereader");
    }

    public final String getProminenceType() {
        // A per-section override wins; otherwise the user's global prominence setting is used.
        return tocSection.prominenceOverrideType == null ? FlipboardManager.instance.user.copyState().state.data.prominenceOverrideType : tocSection.prominenceOverrideType;
    }

    public final String getDisplayTitle() {
        if (this.isCoverStories()) {
            return FlipboardApplication.instance.getResources().getString(R.string.cover_stories);
        } else {
            // Returns sectionTitle, then title, and null when neither is set.
            return tocSection.sectionTitle != null ? tocSection.sectionTitle : (tocSection.title != null ? tocSection.title : null);
        }
    }

    public final boolean isPublicMagazine() {
        // A missing visibility counts as public.
        return tocSection.magazineVisibility == null || tocSection.magazineVisibility.equals("public");
    }

    /**
     * Returns remote ID for fetching from the server.
     */
    public final String getRemoteId() {
        // Chooses which id the server is asked for. This also affects getIntent, isItemHidden and
        // loadContributors.
        return meta.useUnreadId ? tocSection.unreadRemoteid : tocSection.remoteid;
    }

    /**
     * Sets the {@code tocItem}. If {@code item} is a group, its first item is used instead, recursively.
     */
    public final void setTocItem(FeedItem item) {
        // Each pass stores the current item and then descends into the first child of a non-empty
        // group. For a group whose first child is a group [x, y], tocItem ends as x. A null item
        // leaves tocItem null.
        while (true) {
            tocItem = item;
            // Drill down into a group to find the appropriate toc item
            if (item == null || item.type == null || !item.type.equals("group") || item.items == null || item.items.isEmpty()) {
                break;
            } else {
                item = item.items.get(0);
            }
        }
    }

    public final void setCoverItem(FeedItem feedItem) {
        coverItem = feedItem;
        // The passed item itself is changed: it is retyped to "sectionCover" and gets its own
        // image as coverImage when none is set.
        if (!coverItem.type.equals("sectionCover")) {
            coverItem.type = "sectionCover";
        }
        if (coverItem.coverImage == null) {
            coverItem.coverImage = coverItem.getImage();
        }
    }

    public final boolean isLoadNeeded() {
        // A load is needed when a refresh was requested, or when there is no TOC item and no
        // relogin answer has marked the section loaded.
        return needsRefresh || (tocItem == null && !wasLoaded);
    }

    public final void setPlaceholder(boolean placeholder) {
        // Only a real change is stored, through the metadata timer.
        if (meta.placeholder != placeholder) {
            meta.placeholder = placeholder;
            scheduleMetaSave();
        }
    }

    public final void setSidebarVisible(boolean visible) {
        if (sidebarVisible != visible) {
            // Hiding the sidebar asks for a refresh on the next isLoadNeeded check.
            if (!visible) {
                needsRefresh = true;
            }
            sidebarVisible = visible;
        }
    }

    /**
     * Returns true if the section has sidebar.
     */
    public final boolean shouldShowSidebar() {
        // In the tab layout every section but cover stories shows a sidebar; other layouts follow
        // the visibility flag.
        return FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB ? !isCoverStories() : sidebarVisible;
    }

    /**
     * Returns true if one of its sidebar groups has items and a "sidebar" render hint.
     */
    public final boolean hasSidebarItems() {
        // Groups without items are skipped, and only a render hint of type "sidebar" counts.
        for (SidebarGroup sidebarGroup : this.meta.sidebarGroups) {
            if (sidebarGroup.items != null && !sidebarGroup.items.isEmpty()) {
                for (SidebarGroup$RenderHints renderHints : sidebarGroup.renderHints) {
                    if (renderHints != null && renderHints.type != null && renderHints.type.equals("sidebar")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Is there any more loadable content in this section?
     */
    public final boolean isExhausted() {
        return endOfFeed || frozenForLoadMore;
    }

    /**
     * Whether a fetch could start now: feeds not frozen, interactive or not on-demand only, not
     * local, and no fetch running.
     */
    public final boolean canStartFetch(boolean isInteractive) {
        return !FlipboardManager.instance.feedsFrozen() && (isInteractive || !NetworkManager.instance.isOnDemandOnly()) && !local && !inProgress.get();
    }

    /** A placeholder (a service section without an account) is kept out of sight. */
    public final boolean isHidden() {
        return meta.placeholder;
    }

    /** Muting an author for this section alone: offered in the user's saved sections but cover stories. */
    public final boolean allowsSectionMute() {
        return isSaved() && !isCoverStories();
    }

    /** A magazine's cover fills its whole first page. */
    public final boolean usesFullCover() {
        return isMagazine();
    }

    /** A section read by its unread items keeps the reader's place when newer pages come in front. */
    public final boolean keepsReadPosition() {
        return meta.useUnreadId;
    }

    /** Without a cover page the section's title heads its first page. */
    public final boolean hasFirstPageHeader() {
        return !hasCover();
    }

    /** One of the user's own table-of-contents sections (not a library one). */
    public final boolean isPrimaryTOCSection() {
        return isSaved() && !tocSection.isLibrarySection;
    }

    public final boolean hasItems() {
        return this.items != null && this.items.size() > 0;
    }

    /**
     * Replaces the current items in the section.
     */
    public final void setItems(List<FeedItem> list) {
        updateLog.beginEntry();
        updateLog.append("setItems() called\n");
        if (list != null) {
            updateLog.append("\titems.size(): ").append(Integer.valueOf(list.size())).append("\n");
        } else {
            updateLog.append("Setting null items");
        }
        if (this.items != null) {
            updateLog.append("\tSection.items.size(): ").append(Integer.valueOf(this.items.size())).append("\n");
        } else {
            updateLog.append("\tSection.items is null: ").append("\n");
        }

        // Store the current items as pending instead of just throwing them away.
        mergePendingItems(this.items);

        // The new list is copied into a CopyOnWriteArrayList, so later changes to the caller's
        // list do not reach the section, and iterating the items is not broken by concurrent
        // edits. updateCoverState replaces coverItem only when the new list has a cover, so an
        // earlier cover stays when the new list has none.
        this.items = list != null ? new CopyOnWriteArrayList(list) : null;
        updateCoverState();
    }

    final void mergePendingItems(List<FeedItem> pending) {
        // Keep replaced items in a pending set so that findItem can still find them.
        if (pending != null && !pending.isEmpty()) {
            // A new set is built and then swapped in instead of changing the old one, so a loop
            // over the previous set in findItem is not affected. Null or empty input leaves the
            // set unchanged, and FeedItem equality decides which repeated items collapse.
            Set<FeedItem> newPending = new HashSet<FeedItem>();
            if (pendingItems != null) {
                newPending.addAll(pendingItems);
            }
            newPending.addAll(pending);
            pendingItems = newPending;
        }
    }

    /**
     * Gets the items from this section.
     */
    public final List<FeedItem> getItems() {
        if (items == null) {
            // The loop right after relies on loadSectionItems having filled items. Sidebar items
            // in the loaded list are applied again, and since no observer is passed, no deferred
            // END_UPDATE is sent from here.
            getUser().loadSectionItems(this);
            for (FeedItem item : items) {
                if (item.type.equals("sidebar")) {
                    handleSidebarItem(item, null);
                }
            }
        }
        return items;
    }

    public final void unloadItems() {
        // Pending items are dropped first; setItems(null) below then moves the unloaded items back
        // into the pending set, so findItem can still reach them.
        pendingItems = null;

        if (!keepItems && !isCoverStories()) {
            // Items stay while enough observers remain. An unsaved section unloads only with no
            // observers; a saved one unloads with fewer than 2 observers when its sidebar is
            // visible and fewer than 3 otherwise. Example: a saved section with a hidden sidebar
            // and 2 observers is unloaded.
            int minNumNeeded = 1;
            if (isSaved()) {
                minNumNeeded = sidebarVisible ? 2 : 3;
            }

            if (items != null && observers.length < minNumNeeded) {
                // Changes are stored before the items are dropped, and endOfFeed is cleared so the
                // reloaded feed can page again.
                saveChanges();
                this.setItems(null);
                this.endOfFeed = false;
                updateLog.beginEntry();
                updateLog.append("unloadItems(): EOF = false\n");
            }
        }
    }

    /**
     * Find a cached item in this section.
     */
    public final FeedItem findItem(String id) {
        // getItems loads the items first when needed. Current items are searched before pending
        // ones, so a current item wins over a replaced one with the same id.
        getItems();
        FeedItem item = null;
        for (FeedItem i : items) {
            item = findItemById(i, id);
            if (item != null) {
                break;
            }
        }

        if (item == null && pendingItems != null) {
            for (FeedItem i : pendingItems) {
                item = findItemById(i, id);
                if (item != null) {
                    break;
                }
            }
        }
        return item;
    }

    private FeedItem findItemById(FeedItem feedItem, String id) {
        // For a non-group item, the id is checked on the item, on its primary item and on that
        // item's original. An activity item without children follows refersTo and repeats the
        // checks, while an item with children checks only their ids, one level deep. A group
        // matches on its own id or by searching each child recursively in order, returning the
        // first hit.
        while (!feedItem.isGroup()) {
            if (feedItem.id != null && feedItem.id.equals(id)) {
                return feedItem;
            } else if (feedItem.getPrimaryItem().id != null && feedItem.getPrimaryItem().id.equals(id)) {
                return feedItem.getPrimaryItem();
            } else if (feedItem.getPrimaryItem().getOriginal().id != null && feedItem.getPrimaryItem().getOriginal().id.equals(id)) {
                return feedItem.getPrimaryItem().getOriginal();
            } else if (feedItem.items == null || feedItem.items.isEmpty()) {
                if (feedItem.isActivityItem()) {
                    feedItem = feedItem.refersTo;
                } else {
                    return null;
                }
            } else {
                for (FeedItem item : feedItem.items) {
                    if (item.id != null && item.id.equals(id)) {
                        return item;
                    }
                }
                return null;
            }
        }
        if (feedItem.id != null && feedItem.id.equals(id)) {
            return feedItem;
        } else {
            if (feedItem.items != null) {
                Iterator<FeedItem> iter = feedItem.items.iterator();
                FeedItem item = null;
                while (iter.hasNext()) {
                    item = findItemById(iter.next(), id);
                    if (item != null) {
                        break;
                    }
                }
                return item;
            }
            return null;
        }
    }

    /**
     * Removes all items from the section and resets the cover, the sidebar groups and the TOC item.
     */
    public final void reset() {
        // The list is cleared in place, so anyone holding the same list object sees it empty.
        if (items != null) {
            items.clear();
        }
        coverItem = null;
        meta.sidebarGroups = new ArrayList(4);
        // With the list now empty, pickTocItem clears any TOC item and sends NEW_TOC_ITEM; with no
        // list, it first loads items in the background. The section is then stored as an
        // interactive change.
        pickTocItem(null);
        getUser().updateSection(this, true);
    }

    @Override
    public final int getId() {
        return rowId;
    }

    @Override
    public final String getTableName() {
        return "sections";
    }

    final User getUser() {
        if (user == null) {
            user = FlipboardManager.instance.user;
        }
        return user;
    }

    public final boolean canFetch() {
        // Local sections, and those with fetchable cleared, cannot fetch.
        return !local && fetchable;
    }

    public final boolean isSaved() {
        // A rowId of 0 means the section has no database row.
        return rowId != 0;
    }

    public final boolean isFollowed() {
        return isSaved() || tocSection.isFollowingAuthor;
    }

    public final boolean isCoverStories() {
        // The first test matches only the identical String object, which holds once the id has
        // been set from this literal. The second compares by value against getRemoteId and then
        // stores the literal, so later calls take the first path.
        if ("auth/flipboard/coverstories" == tocSection.remoteid) {
            return true;
        } else if ("auth/flipboard/coverstories".equals(getRemoteId())) {
            tocSection.remoteid = "auth/flipboard/coverstories";
            return true;
        }
        return false;
    }

    /**
     * Returns true if the remote ID matches the one for this section. It is slightly fuzzy, also accepting the ID
     * without its "auth/" prefix.
     */
    public final boolean matchesRemoteId(String remoteId) {
        boolean matches = false;

        // Both the remote id and the unread id are accepted, and an id without "auth/" also
        // matches with that prefix added; for example, "flipboard/x" matches a section whose id is
        // "auth/flipboard/x".
        boolean exactMatch = remoteId.equals(tocSection.remoteid) || remoteId.equals(tocSection.unreadRemoteid);
        if (!exactMatch && !remoteId.startsWith("auth/")) {
            String test = "auth/" + remoteId;
            exactMatch = test.equals(tocSection.remoteid) || test.equals(tocSection.unreadRemoteid);
        }
        if (exactMatch) {
            matches = true;
        }
        return matches;
    }

    /**
     * Returns true if the section link matches this object.
     */
    public final boolean matchesLink(FeedSectionLink link) {
        // Returns false for a null link or link id instead of comparing.
        if (link == null || link.remoteid == null) {
            return false;
        }

        return matchesRemoteId(link.remoteid);
    }

    public final boolean setInProgress(boolean isInProgress) {
        // getAndSet makes the flip and the check one atomic step, so only the caller that actually
        // changes the state flushes the log and sends IN_PROGRESS; it returns false when the flag
        // already had that value.
        if (inProgress.getAndSet(isInProgress) != isInProgress) {
            if (!isInProgress) {
                updateLog.flush();
            }
            notifyObservers(Section$Message.IN_PROGRESS, isInProgress);
            return true;
        }

        return false;
    }

    /**
     * Returns the appropriate intent to show this section given the current settings.
     */
    public final Intent getIntent(Context context, Bundle bundle) {
        // When the remote id names a service that requires login and the user has no account
        // there, the login screen for that service opens. The check uses tocSection.remoteid,
        // while the section itself opens with getRemoteId.
        if (FlipboardManager.instance.requiresLogin(tocSection.remoteid) && getUser().getAccount(tocSection.remoteid) == null) {
            Intent intent = new Intent(context, ServiceLoginActivity.class).putExtra("service", tocSection.remoteid);
            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginTOC");
            return intent;
        }

        String remoteId = this.getRemoteId();
        return createIntent(context, remoteId, bundle);
    }

    public static Intent createIntent(Context context, String sid, Bundle bundle) {
        FlipboardManager$RootScreenStyle rootScreenType = FlipboardManager.instance.getRootScreenStyle();
        // Scrolling defaults to off, and only the tab layout with scrolling on uses the fragment
        // activity.
        boolean scrollingEnabled = FlipboardManager.instance.sharedPreferences.getBoolean("enable_scrolling", false);

        Intent intent;
        if (rootScreenType == FlipboardManager$RootScreenStyle.TAB && scrollingEnabled) {
            intent = new Intent(context, GenericFragmentActivity.class).putExtra("fragment_type", 9).putExtra("extra_section_id", sid);
        } else {
            intent = new Intent(context, SectionTabletActivity.class);
        }
        // The section id goes in "sid" for both activities, and the bundle is nested whole under
        // the source key.
        intent.putExtra("sid", sid);
        intent.putExtra("extra_intent_start_time", System.currentTimeMillis());
        if (bundle != null) {
            intent.putExtra("extra_content_discovery_from_source", bundle);
        }
        return intent;
    }

    /**
     * Updates the section in the background. An interactive flag indicates that the call initiates directly from user action
     * as opposed to an automatic refresh due to expiration. Returns true if the section is starting a fetch.
     */
    public final boolean fetchNew(boolean isInteractive) {
        return fetchNewWithCallback(isInteractive, null, false, null);
    }

    /**
     * Updates the section in the background. An interactive flag indicates that the call initiates directly from user action
     * as opposed to an automatic refresh due to expiration. Returns true if the section is starting a fetch.
     */
    public final boolean fetchNewWithCallback(boolean isInteractive, Callback<Object> callback, boolean suppressUsage, Bundle bundle) {
        boolean currentlyFetching = false;

        updateLog.beginEntry();
        updateLog.append("fetchNew()").append("\n\t").append("FlipboardManager.instance.feedsFrozen(): ")
                .append(FlipboardManager.instance.feedsFrozen()).append("\n\t")
                .append("NetworkManager.instance.onDemand(): ").append(NetworkManager.instance.isOnDemandOnly()).append("\n\t")
                .append("isInteractive: ").append(isInteractive).append("\n\t")
                .append("isLocal(): ").append(local)
                .append("\n");

        // These are the same gates as canStartFetch except the in-progress flag; a fetch that is
        // already running is detected instead by addSection returning false.
        if (!FlipboardManager.instance.feedsFrozen() && (isInteractive || !NetworkManager.instance.isOnDemandOnly()) && !local) {
            Flap$UpdateRequest request = FlipboardManager.instance.getFlap().createUpdateRequest(getUser(), isInteractive, suppressUsage);
            updateLog.beginEntry();
            if (request.addSection(this, null, bundle)) {
                if (callback != null) {
                    request.callback = callback;
                }
                updateLog.append("fetchNew request started").append("\n\tisInteractive: ").append(isInteractive)
                        .append("\n\tsuppressUsage: ").append(suppressUsage)
                        .append("\n");
                // Only a submitted request makes the method return true.
                request.submit();
                currentlyFetching = true;
            } else {
                updateLog.append("fetchNew cancelled because we're already fetching");
            }
        }
        return currentlyFetching;
    }

    /**
     * Fetches additional items from the section in the background. An interactive flag indicates that the call initiates
     * directly from user action as opposed to an automatic refresh due to expiration. Returns false if fetching more is
     * currently not allowed.
     */
    public final boolean fetchMore(boolean isInteractive, String pageKey, Bundle bundle) {
        boolean hasPageKey = false;
        updateLog.beginEntry();
        updateLog.append("fetchMore()").append("\n\t").append("FlipboardManager.instance.feedsFrozen(): ")
                .append(FlipboardManager.instance.feedsFrozen()).append("\n\t")
                .append("frozenForLoadMore: ").append(frozenForLoadMore).append("\n\t")
                .append("actionRefresh: ").append(actionRefresh).append("\n\t")
                .append("NetworkManager.instance.onDemand(): ").append(NetworkManager.instance.isOnDemandOnly()).append("\n\t")
                .append("isInteractive: ").append(isInteractive).append("\n\t")
                .append("isLocal(): ").append(local)
                .append("\n");

        // Returns false only when feeds are frozen, the section is frozen for load-more, a server
        // refresh is pending, or the call is non-interactive in on-demand mode. Past those gates
        // it returns true even when nothing is submitted.
        if (!FlipboardManager.instance.feedsFrozen() && !frozenForLoadMore && !actionRefresh) {
            if (isInteractive || !NetworkManager.instance.isOnDemandOnly()) {
                if (!local) {
                    Flap$UpdateRequest request = FlipboardManager.instance.getFlap().createUpdateRequest(getUser(), isInteractive, false);
                    String pageKey2 = null;
                    // Without a page key, the last loaded item's page key continues the feed; with
                    // no items, the key stays null.
                    if (pageKey == null) {
                        List<FeedItem> list = items;
                        if (list != null && list.size() > 0) {
                            pageKey2 = list.get(list.size() - 1).getPageKey();
                        }
                    } else {
                        pageKey2 = pageKey;
                    }

                    updateLog.beginEntry();
                    hasPageKey = request.addSection(this, pageKey2, bundle);
                    if (hasPageKey) {
                        updateLog.append("fetchMore request started").append("\n\tisInteractive: ").append(isInteractive)
                                .append("\n\tpageKey: ").append(pageKey2 == null ? "null" : pageKey2)
                                .append("\n");
                        request.submit();
                    } else {
                        updateLog.append("fetchMore request cancelled, because we're already fetching");
                    }
                }
                hasPageKey = true;
            }
        }
        return hasPageKey;
    }

    /**
     * Picks the default item from the current items and stores it as {@code tocItem}.
     *
     * @param runAfterSet Code to run after setting the item, but before sending NEW_TOC_ITEM notification event.
     */
    public final void pickTocItem(Runnable runAfterSet) {
        // With items loaded, the first item pickItem accepts becomes the TOC item, and pickItem
        // sends the notification. If none is accepted, an existing TOC item is cleared and
        // NEW_TOC_ITEM is sent with null; if there was none, nothing happens and runAfterSet is
        // not run.
        if (this.items != null) {
            for (FeedItem item : this.items) {
                if (item.id != null && item.id.equals(rowId)) {
                    break;
                }
                if (pickItem(item, runAfterSet)) {
                    return;
                }
            }
            if (tocItem == null) {
                return;
            }
            setTocItem(null);
            markUpdated(true);
            if (runAfterSet != null) {
                runAfterSet.run();
            }
            notifyObservers(Section$Message.NEW_TOC_ITEM, null);
            return;
        }
        // Without items, a background task loads them and calls this method again.
        FlipboardManager.instance.runInBackground("Section:pickTOCItem", new Section$1(this, runAfterSet));
    }

    /**
     * Picks a single item as the TOC item.
     */
    final boolean pickItem(FeedItem item, Runnable runAfterSet) {
        // Rejects items it cannot show: missing, untyped or id-less items, cover and sidebar
        // items, and items the user hid for this section.
        if (item == null || item.type == null || item.type.equals("sectionCover") || item.type.equals("sidebar") || item.id == null) {
            Object[] args = new Object[1];
            args[0] = item;
            return false;
        } else if (isItemHidden(item)) {
            Object[] objs = new Object[1];
            objs[0] = item;
            return false;
        } else if (item.isGroup()) {
            boolean picked = false;
            for (int i = 0; i < item.items.size(); i++) {
                if (picked) {
                    break;
                }
                picked = pickItem(item.items.get(i), runAfterSet);
            }
            return picked;
        } else if (ItemDisplayUtil.getDisplayTitle(item) != null || item.getImageUrl() != null) {
            FeedItem oldTocItem = this.tocItem;
            setTocItem(item);

            if (oldTocItem == null || !oldTocItem.equals(item)) {
                // this.tocItem has changed. Do some work.
                if (runAfterSet != null) {
                    runAfterSet.run();
                }

                Object[] args = new Object[3];
                args[0] = tocSection.remoteid;
                args[1] = oldTocItem == null ? null : oldTocItem.id;
                args[2] = item.id;

                notifyObservers(Section$Message.NEW_TOC_ITEM, this.tocItem);
                markUpdated(true);
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSameSection(Section section) {
        // Compares plain remote ids only, not unread ids.
        return JavaUtil.equal(tocSection.remoteid, section.tocSection.remoteid);
    }

    public final boolean isItemHidden(FeedItem item) {
        // The hidden-item check uses getRemoteId, which may be the unread id.
        return getUser().isItemHidden(item, String.valueOf(getRemoteId()));
    }

    public final void markUpdated(boolean interactive) {
        lastUpdateTime = System.currentTimeMillis();
        this.interactive = interactive;
    }

    public final void saveChanges() {
        // Writes only after a user change or a metadata change. The dirty flag is cleared at once,
        // before the background write runs, while interactive stays as it is.
        if (this.interactive || this.meta.dirty) {
            Object[] args = new Object[1];
            args[0] = this;

            FlipboardManager.instance.runInBackground("Section:saveChanges", new Section$2(this));
            meta.dirty = false;
        }
    }

    /**
     * Looks through the items for a cover item and checks whether all items share the same author.
     */
    final void updateCoverState() {
        // allSameAuthor starts true, so an empty or missing list counts as a single author.
        // Authors come from each item's primary item; leading items without an author are skipped
        // until one sets currentAuthor, and after that a missing or different author ends the
        // scan. Example: authors [null, a, a] give true, and [a, null] give false.
        allSameAuthor = true;
        if (items == null || items.size() <= 0) {
            return;
        }

        FeedItem coverItem = null;
        String currentAuthor = null;

        for (FeedItem item : items) {
            if (item.type.equals("sectionCover") && coverItem == null) {
                coverItem = item;
            }

            FeedItem firstItem = item.getPrimaryItem();
            if (currentAuthor == null) {
                currentAuthor = firstItem.authorUsername;
            } else if (firstItem.authorUsername == null || !currentAuthor.equals(firstItem.authorUsername)) {
                allSameAuthor = false;
                break;
            }
        }
        // coverItem is overwritten only when a cover was found.
        if (coverItem != null) {
            this.coverItem = coverItem;
        }
    }

    public final boolean isAllSameAuthor() {
        // Loads the items first so the flag reflects them.
        getItems();
        return allSameAuthor;
    }

    public final void scheduleMetaSave() {
        // The dirty mark makes the later saveChanges write, and a single timer task per section is
        // reused for every call.
        meta.dirty = true;
        if (metaSaveTask == null) {
            metaSaveTask = new Section$3(this);
        }
        metaSaveTask.schedule();
    }

    @Override
    public String toString() {
        return Format.format("Section[id=%d, pos=%d: service=%s, sectionId=%s, remoteId=%s, unreadRemoteId=%s, title=%s, nitems=%d, meta=%s, observers=%s]",
                this.rowId, this.position, this.tocSection.service, this.getRemoteId(), this.tocSection.remoteid, this.tocSection.unreadRemoteid,
                this.getDisplayTitle(), this.items != null ? this.items.size() : 0, this.meta, this.observers.length);
    }

    public static Section fromListItem(ContentDrawerListItem listItem) {
        // Dispatches on the list item's type code to the constructor for that class. Type 8 items
        // other than "feed", and all other types, give null.
        if (listItem == null) {
            return null;
        } else if (listItem.getItemType() == 4) {
            return new Section((ConfigSection) listItem);
        } else if (listItem.getItemType() == 8
                && ((SectionListItem) listItem).type.equals("feed")) {
            return new Section((SectionListItem) listItem);
        } else if (listItem.getItemType() == 7) {
            return new Section((SearchResult) listItem);
        }
        return null;
    }

    public static String getItemRemoteId(ContentDrawerListItem listItem) {
        // Uses the same type dispatch as fromListItem and returns the remote id taken from that
        // item, or null.
        if (listItem == null) {
            return null;
        } else if (listItem.getItemType() == 4) {
            return String.valueOf(((ConfigSection) listItem).remoteid);
        } else if (listItem.getItemType() == 8) {
            if (((SectionListItem) listItem).type != null && ((SectionListItem) listItem).type.equals("feed")) {
                return ((SectionListItem) listItem).remoteid.toString();
            } else {
                return null;
            }
        } else if (listItem.getItemType() == 7) {
            return ((SearchResult) listItem).remoteid.toString();
        }
        return null;
    }

    public final boolean isMagazine() {
        return tocSection.feedType != null && tocSection.feedType.equals("magazine");
    }

    public final boolean isTopic() {
        return tocSection.feedType != null && tocSection.feedType.equals("topic");
    }

    public final boolean isProfile() {
        return tocSection.feedType != null && tocSection.feedType.equals("profile");
    }

    public final boolean isOwnProfile() {
        // A null uid or "0" never owns a profile.
        if (!isProfile()) {
            return false;
        }
        String uid = FlipboardManager.instance.user.uid;
        if (uid != null && !uid.equals("0")) {
            return uid.equals(tocSection.userid);
        }
        return false;
    }

    public final boolean isFlipboardProfile() {
        return isProfile() && "flipboard".equals(tocSection.service);
    }

    public final boolean hasProfileSidebar() {
        if (!isFlipboardProfile()) {
            return false;
        }
        List<SidebarGroup> groups = meta.sidebarGroups;
        if (groups == null) {
            return false;
        }

        for (SidebarGroup group : groups) {
            for (SidebarGroup$RenderHints hints : group.renderHints) {
                // Requires a "profile" style together with a "pageboxProfile" type, ignoring case.
                if ("profile".equalsIgnoreCase(hints.style) && "pageboxProfile".equalsIgnoreCase(hints.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isServiceSection() {
        // A service section is one whose remote id is its service name, and only while the user
        // has an account for that service.
        return tocSection != null && tocSection.service != null
                && tocSection.service.equals(tocSection.remoteid) && getUser().hasAccount(tocSection.service);
    }

    public final boolean hasCover() {
        return coverItem != null;
    }

    /**
     * Checks whether this section belongs to the given {@code user}.
     */
    public final boolean matchesUser(User user) {
        String uid = user.uid;
        // Compares against tocSection.userid; a null uid or "0" never matches.
        if (uid != null && !uid.equals("0")) {
            return uid.equals(tocSection.userid);
        }
        return false;
    }

    final void handleSidebarItem(FeedItem sidebarItem, Section$UpdateObserver updateObserver) {
        // A "sidebar" item replaces the group list and profile data and starts a new sidebar load;
        // "group" items fill known groups or wait in sidebarPending; an "EOS" item ends the load.
        if (sidebarItem.sidebarType.equals("sidebar")) {
            meta.sidebarGroups = new ArrayList(sidebarItem.groups);
            meta.profileSectionLink = sidebarItem.profileSectionLink;
            meta.profileBackgroundImage = sidebarItem.profileBackgroundImage;
            sidebarLoaded = false;
        } else if (sidebarItem.sidebarType.equals("group")) {
            SidebarGroup group = mergeSidebarGroup(sidebarItem);
            if (group == null) {
                if (sidebarPending == null) {
                    sidebarPending = new ArrayList<FeedItem>();
                }
                sidebarPending.add(sidebarItem);
            }
        } else if (sidebarItem.sidebarType.equals("EOS")) {
            List<FeedItem> pending = sidebarPending;
            if (pending != null) {
                // Queued groups are merged first, and because mergeSidebarGroup clears
                // sidebarLoaded, the flag must be set after this loop. Groups that still find no
                // match are dropped.
                for (FeedItem item : pending) {
                    mergeSidebarGroup(item);
                }
            }
            sidebarPending = null;
            meta.dirty = true;
            scheduleMetaSave();
            notifyObservers(Section$Message.NEW_SIDEBAR_DATA, null);
            sidebarLoaded = true;
            // Releases an END_UPDATE that notifyEndUpdate held back. getItems passes no observer,
            // so from there the pending flag stays set.
            if (sidebarUpdatePending && updateObserver != null) {
                sidebarUpdatePending = false;
                notifyObservers(Section$Message.END_UPDATE, updateObserver.buildResult());
            }
        }
    }

    private SidebarGroup mergeSidebarGroup(FeedItem sidebarItem) {
        SidebarGroup group = null;
        List<SidebarGroup> groups = meta.sidebarGroups;
        sidebarLoaded = false;
        // The loop stops at the first group with the item's groupId. That group's items are
        // replaced rather than appended to, and its impression value is set only when one is sent.
        // Returns null when no group matches.
        for (int i = 0; i < groups.size() && group == null; i++) {
            SidebarGroup curGroup = groups.get(i);
            if (sidebarItem.groupId.equals(curGroup.groupId)) {
                group = curGroup;
            } else {
                group = null;
            }
        }

        if (group != null) {
            group.clearItems();
            group.addItems(sidebarItem.items);
            if (sidebarItem.impressionValue != null) {
                group.setImpressionValue(sidebarItem.impressionValue);
            }
        }

        return group;
    }

    public final void loadContributors(Flap$JSONResultObserver jsonResultObserver) {
        FlipboardManager flipboard = FlipboardManager.instance;
        String remoteId = this.getRemoteId();
        // The observer is wrapped in Section$4 together with this section before the request is
        // made, and the id comes from getRemoteId.
        Section$4 wrapper = new Section$4(this, jsonResultObserver);

        Flap$MagazineContributorsRequest request = new Flap$MagazineContributorsRequest(flipboard.getFlap(), FlipboardManager.instance.user);
        request.loadContributors(remoteId, wrapper);
    }
}
