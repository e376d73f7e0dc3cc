/*
 * Loads the content guide into the drawer's root. The manager's file watcher calls onFileLoaded
 * with the raw bytes, which are parsed, filtered by prepareItems, set as the children of
 * currentItem and published in rootItems, and then observers receive the same list. Load failures
 * and maintenance mode only log, so the previous items stay in place.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigContentGuide;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.util.Log;
import flipboard.util.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The content drawer's categories: the folders of the content guide file ("contentGuide.json"),
 * loaded from the server and again whenever it changes; observers hear of each new load.
 */
public class ContentDrawerHandler extends Observable<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> implements RemoteWatchedFile$Observer {
    public static final Log log = Log.getLog("contentdrawer");

    /** Set once the drawer has been opened, so a recreated drawer screen opens it again. */
    public boolean drawerOpened;
    /** The item whose children the drawer shows: the root, holding the guide's folders. */
    public ContentDrawerListItem currentItem = new ConfigFolder();
    /**
     * volatile so that a reader on another thread sees the newest list; each load replaces the
     * list whole rather than changing it in place.
     */
    private volatile List<ContentDrawerListItem> rootItems;

    public ContentDrawerHandler(FlipboardManager manager) {
        // The handler watches the file for its whole life; onFileLoaded treats cached and fresh
        // data alike.
        manager.watchFile("contentGuide.json", this);
    }

    /** The guide's folders, ready for the drawer, or null before the guide has loaded. */
    public final List<ContentDrawerListItem> getRootItems() {
        return rootItems;
    }

    /**
     * The items the drawer shows of the given ones, as a new list: invisible items are left out,
     * and folders get their children prepared the same way; a folder left empty is dropped.
     */
    public static List<ContentDrawerListItem> prepareItems(List<ContentDrawerListItem> items) {
        List<ContentDrawerListItem> prepared = new ArrayList<ContentDrawerListItem>(items.size());
        for (ContentDrawerListItem item : items) {
            if (item == null || item.isInvisible()) {
                continue;
            }
            // Only config folders are recursed into; any other item is kept as it is.
            if (item.getItemType() == ContentDrawerListItem.ITEM_TYPE_CONFIG_FOLDER) {
                List<ContentDrawerListItem> children = item.getChildren();
                // The recursion runs before the emptiness test, so a folder whose children are all
                // invisible is dropped; for example, a folder holding one invisible item
                // disappears.
                if (children == null || (children = prepareItems(children)).isEmpty()) {
                    continue;
                }
                // The folder is changed in place, and its children become the filtered list.
                item.setChildren(children);
            }
            prepared.add(item);
        }
        return prepared;
    }

    @Override
    public void onFileLoaded(String url, byte[] data, boolean fromCache) {
        ConfigContentGuide guide = JsonSerializationWrapper.fromBytes(data, ConfigContentGuide.class);
        if (guide == null || guide.sections == null) {
            log.warning("content guide without sections: %s", url);
            return;
        }
        List<ContentDrawerListItem> items = prepareItems(new ArrayList<ContentDrawerListItem>(guide.sections));
        // currentItem's children are set before rootItems and before the notification, so an
        // observer that reads either sees the new list.
        currentItem.setChildren(items);
        rootItems = items;
        notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.CATEGORIES_CHANGED, items);
    }

    @Override
    public void onFileFailed(String url) {
        log.warning("failed to load the content guide: %s", url);
    }

    @Override
    public void onMaintenanceMode(String url) {
        log.warning("content guide not loaded, server in maintenance: %s", url);
    }
}
