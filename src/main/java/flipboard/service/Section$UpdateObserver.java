/*
 * Receives the progress callbacks of one feed update for a Section and turns them into the
 * section's new item list. notifyBeginUpdate copies the server's section descriptor into
 * tocSection and starts updateItems, either as a copy of the current items when loading more or
 * empty on a fresh load. Each notifyItemUpdate appends an item or routes sidebar data to the
 * section. notifyEndUpdate installs the list, saves, and reports END_UPDATE with the map from
 * buildResult. The counters and flags belong to one update and feed that map; when the section
 * waits for its sidebar, the END_UPDATE report is left to Section.handleSidebarItem.
 */
package flipboard.service;

import android.util.SparseArray;

import flipboard.io.NetworkManager;
import flipboard.io.RequestLogEntry;
import flipboard.io.UsageEvent;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.util.DuplicateOccurrenceLog;
import flipboard.util.JavaUtil;

import java.util.ArrayList;
import java.util.List;

class Section$UpdateObserver implements Flap$UpdateObserver {
    final Section section;
    /**
     * Set when the server ends the update with a relogin action; reported as "relogin" in the
     * result map.
     */
    private boolean relogin;
    /**
     * Working list for this update. notifyItemUpdate needs notifyBeginUpdate to have created it
     * first, and buildResult drops the reference once the update is reported.
     */
    private List<FeedItem> updateItems;
    /**
     * True only during a fresh load, until the first usable item becomes the TOC item, so later
     * items in the same update do not replace it.
     */
    private boolean awaitingFirstItem;
    /**
     * Counts of items received in full and in abbreviated (fast) form; a fullCount above zero on
     * its own marks the result as changed.
     */
    private int fullCount;
    private int abbrevCount;
    private boolean changed;
    /**
     * Whether this update appends items after the existing ones rather than replacing them;
     * buildResult sends the inverse as "refresh".
     */
    private boolean isMore;

    Section$UpdateObserver(Section section) {
        this.section = section;
    }

    /**
     * Builds the map sent with END_UPDATE. "changes" is true once any non-sidebar item arrived,
     * "refresh" is the inverse of isMore, "EOF" comes from isExhausted, and "strategy" is the
     * section's current strategy.
     */
    public final FLObject buildResult() {
        this.updateItems = null;
        FLObject result = new FLObject();
        result.put("changes", this.changed || this.fullCount > 0);
        result.put("refresh", !this.isMore);
        result.put("EOF", this.section.isExhausted());
        result.put("relogin", this.relogin);
        result.put("strategy", this.section.strategy);
        return result;
    }

    @Override
    public final void notifyBeginUpdate(FeedItem feedItem, boolean isMore) {
        // Logging happens only when duplicate tracing is enabled; the dump shows the items as they
        // were before this update.
        if (DuplicateOccurrenceLog.enabled) {
            this.section.updateLog.beginEntry();
            this.section.updateLog.append("Section:UpdateObserver.notifyBeginUpdate called\n");
            this.section.updateLog.append("\tisMore: ").append(isMore).append("\n");
            this.section.updateLog.dumpItems("notifyBeginUpdate", this.section.items);
        }
        this.isMore = isMore;

        // The ids are kept when the section already has an unread id and the incoming descriptor
        // has none, so getRemoteId, which may return the unread id, does not lose it. In every
        // other case both ids are copied from the server.
        if ((section.tocSection.unreadRemoteid != null) && (feedItem.section.unreadRemoteid == null)) {
            // both ids stay as they are
        } else {
            this.section.tocSection.remoteid = feedItem.section.remoteid;
            this.section.tocSection.unreadRemoteid = feedItem.section.unreadRemoteid;
        }
        // Privacy and service are copied even when they are null; most of the fields below are
        // copied only when the server sent a non-null value, and the stored value stays otherwise.
        this.section.tocSection._private = feedItem.section._private;
        this.section.tocSection.service = feedItem.section.service;
        if (feedItem.section.title != null) {
            this.section.tocSection.title = feedItem.section.title;
        }
        if (feedItem.section.image != null) {
            this.section.tocSection.setImage(feedItem.section.getImage());
        }
        if (feedItem.service != null) {
            this.section.setServiceName(feedItem.service);
        }
        if (feedItem.section.userid != null) {
            this.section.tocSection.userid = feedItem.section.userid;
        }
        if (feedItem.section.magazineTarget != null) {
            this.section.tocSection.magazineTarget = feedItem.section.magazineTarget;
        }
        if (feedItem.section.magazineVisibility != null) {
            this.section.tocSection.magazineVisibility = feedItem.section.magazineVisibility;
        }
        if (feedItem.section.userid != null) {
            this.section.tocSection.userid = feedItem.section.userid;
        }
        if (feedItem.section.authorDisplayName != null) {
            this.section.tocSection.authorDisplayName = feedItem.section.authorDisplayName;
        }
        if (feedItem.section.title != null) {
            this.section.tocSection.sectionTitle = feedItem.section.title;
        }
        if (feedItem.section.description != null) {
            this.section.tocSection.description = feedItem.section.description;
        }
        // Copied unconditionally; notifyEndUpdate reads it to decide whether END_UPDATE must wait
        // for the sidebar.
        this.section.tocSection.shouldWaitForSidebar = feedItem.section.shouldWaitForSidebar;

        // Loading more starts from a copy of the current items, so new items are appended after
        // them. A fresh load, or loading more with no items yet, starts empty with room for 30
        // items.
        this.updateItems = (isMore && this.section.items != null ? new ArrayList(this.section.items) : new ArrayList(30));
        // A fresh load clears the end-of-feed mark so the new feed can be paged again.
        if (!isMore) {
            this.section.endOfFeed = false;
        }
        this.awaitingFirstItem = (!isMore);

        // The three commerce fields are replaced together when any of them differs, and only then
        // is a metadata save scheduled.
        if (!(JavaUtil.equal(this.section.meta.partnerId, feedItem.section.partnerId)) || !(JavaUtil.equal(this.section.meta.ecommerceCheckoutURL, feedItem.section.ecommerceCheckoutURL)) || !(JavaUtil.equal(this.section.meta.campaignTarget, feedItem.section.campaignTarget))) {
            this.section.meta.partnerId = feedItem.section.partnerId;
            this.section.meta.ecommerceCheckoutURL = feedItem.section.ecommerceCheckoutURL;
            this.section.meta.campaignTarget = feedItem.section.campaignTarget;
            this.section.scheduleMetaSave();
        }
    }

    @Override
    public final void notifyEndUpdate(FeedItem feedItem) {
        // A non-null action marks a control response: "relogin" discards the content and tells
        // observers to sign in again, "refresh" only flags the section, and any other action
        // string does nothing here.
        this.section.updateLog.beginEntry();
        this.section.updateLog.append("Section:UpdateObserver.notifyEndUpdate() called\n");
        if (feedItem.action != null) {
            if (feedItem.action.equals("relogin")) {
                this.relogin = true;
                this.section.updateLog.append("notifyEndUpdate - relogin\n");
                if (this.updateItems != null) {
                    this.section.updateLog.append("notifyEndUpdate - clear updateItems\n");
                    this.updateItems.clear();
                }
                // reset clears the items, cover, sidebar groups and TOC item and stores the
                // section; wasLoaded then keeps isLoadNeeded from asking for another load unless
                // needsRefresh is set.
                this.section.reset();
                this.section.notifyObservers(Section$Message.RELOGIN, feedItem.service);
                this.section.wasLoaded = true;
            } else if (feedItem.action.equals("refresh")) {
                this.section.updateLog.append("notifyEndUpdate - refresh\n");
                // fetchMore refuses to run while this flag is set.
                this.section.actionRefresh = true;
            }
        } else {
            // Normal end of an update: install the collected items, then update cover, strategy,
            // end of feed and storage.
            this.section.updateLog.append("notifyEndUpdate - parameter meta is null - creating smeta from Section.meta\n");
            Section$Meta meta = this.section.meta;
            // noItemsText is overwritten only when the server sends one, and the change is stored
            // through the metadata timer.
            if (feedItem.noItemsText != null) {
                meta.noItemsText = feedItem.noItemsText;
                this.section.scheduleMetaSave();
            }

            this.section.updateLog.append("section ").append(this.section.getDisplayTitle()).append(" :completed, ").append(this.abbrevCount).append(" abbrev,").append(this.fullCount).append(" full\n");

            // Debug-only check: compares the collected list with the section's current items
            // position by position over the shorter length, and dumps both lists on any
            // difference.
            if (FlipboardManager.instance.isDebugMode && this.section.items != null && this.updateItems != null) {
                boolean showDumps = false;
                for (int index = 0; index < this.section.items.size(); index++) {
                    if (index >= this.updateItems.size()) {
                        break;
                    }
                    FeedItem item1 = this.updateItems.get(index);
                    FeedItem item2 = this.section.items.get(index);
                    if (!item1.equals(item2)) {
                        this.section.updateLog.beginEntry();
                        this.section.updateLog.append("Mismatch in items with UpdateObserver.updateItems in notifyEndUpdate at index " + index + "\n");
                        showDumps = true;
                    }
                }
                if (showDumps) {
                    this.section.updateLog.dumpItems("updateItems", updateItems);
                    this.section.updateLog.append("\n\n");
                    this.section.updateLog.dumpItems("existing items", this.section.items);
                } else {
                    this.section.updateLog.beginEntry();
                    this.section.updateLog.append("NO Mismatch found in items with UpdateObserver.updateItems in notifyEndUpdate\n");
                }
            }

            // The current items go into the pending set before they are replaced, so findItem can
            // still resolve items that are missing from the new list.
            this.section.mergePendingItems(this.section.items);
            this.section.setItems(this.updateItems);
            if (FlipboardManager.instance.isDebugMode || UsageEvent.isEnabled()) {
                if (this.updateItems != null) {
                    // Duplicate detection runs only in debug mode or when usage events are on.
                    // Debug mode reports an exception carrying the counts; otherwise a usage event
                    // is logged.
                    final SparseArray<FeedItem> duplicates = findDuplicates(this.updateItems);
                    if (duplicates != null) {
                        if (FlipboardManager.instance.isDebugMode) {
                            Exception cause = new Exception("sid: " + this.section.getRemoteId() + ", Number of duplicates: " + duplicates.size() + ", wasMore: " + this.isMore + ", total items size: " + this.updateItems.size() + ", abbrevCount: " + this.abbrevCount + ", fullCount: " + this.fullCount);
                            IllegalStateException exception = new IllegalStateException("Duplicate items in model after updateFeed", cause);
                            exception.fillInStackTrace();
                            // Copies the active request list and walks it from the newest entry
                            // backwards to find the most recent request whose URL contains
                            // "updateFeed"; entry stays null when none matches.
                            List<RequestLogEntry> requestLog = new ArrayList<RequestLogEntry>(NetworkManager.instance.activeRequests);
                            int index = requestLog.size() - 1;
                            boolean foundDuplicateManager = false;
                            RequestLogEntry entry = null;
                            while (index >= 0 && foundDuplicateManager == false) {
                                RequestLogEntry requestLogEntry = requestLog.get(index);
                                if (requestLogEntry.url.contains("updateFeed")) {
                                    entry = requestLogEntry;
                                    foundDuplicateManager = true;
                                }
                                index--;
                            }
                            // The exception, the duplicates and the matching request are handed to
                            // a task posted with a delay of 500.
                            FlipboardManager.instance.postDelayed(500, new Section$UpdateObserver$2(this, exception, duplicates, entry));
                        } else {
                            UsageEvent.logEvent("unwanted.Section_duplicate_items_detected");
                        }
                    }
                }
            }
            this.section.updateCoverState();
            if (feedItem.strategy != null) {
                this.section.strategy = feedItem.strategy;
            }
            // neverLoadMore marks the end of the feed, which makes isExhausted true and is
            // reported as EOF.
            if (feedItem.neverLoadMore) {
                this.section.endOfFeed = true;
                this.section.updateLog.beginEntry();
                this.section.updateLog.append("notifyEndUpdate: EOF = true\n");
            }
            // saveChanges writes when the section's interactive flag is set (notifyItemUpdate sets
            // it for every item) or its meta is dirty.
            this.section.saveChanges();
            // After a fresh load of cover stories that produced items, a follow-up task is posted
            // with a delay of 100.
            if ((!this.isMore) && (this.section.isCoverStories()) && (this.section.hasItems())) {
                FlipboardManager.instance.postDelayed(100, new Section$UpdateObserver$3(this));
            }

        }
        // If the descriptor asks to wait for the sidebar and the sidebar's "EOS" item has not
        // arrived, END_UPDATE is held back, and handleSidebarItem sends it later. This check also
        // runs after relogin and refresh actions.
        if ((!this.section.sidebarLoaded) && (this.section.tocSection.shouldWaitForSidebar)) {
            this.section.sidebarUpdatePending = true;
        } else {
            this.section.notifyObservers(Section$Message.END_UPDATE, buildResult());
        }
    }

    @Override
    public final void notifyException(Exception e) {
        Section.LOG.error("exception in section %s: %E", this.section.getRemoteId(), e);
        this.section.notifyObservers(Section$Message.EXCEPTION, e);
        this.section.notifyObservers(Section$Message.END_UPDATE, buildResult());
    }

    @Override
    public final void notifyItemUpdate(FeedItem feedItem, boolean fast) {
        // Sidebar items are not feed content. They go to handleSidebarItem together with this
        // observer, so an "EOS" item can release a deferred END_UPDATE, and they do not count as
        // changes.
        if (feedItem.type.equals("sidebar")) {
            this.section.handleSidebarItem(feedItem, this);
        } else {
            if (fast) {
                this.abbrevCount++;
            } else {
                this.fullCount++;
            }
            this.updateItems.add(feedItem);
            this.changed = true;
            this.section.markUpdated(true);
            // An item becomes the TOC item only while a fresh load still awaits its first item and
            // no abbreviated item has arrived. pickItem returns false for items it cannot show, so
            // the next full item tries again.
            if ((this.awaitingFirstItem) && (this.abbrevCount == 0)) {
                if (this.section.pickItem(feedItem, null)) {
                    this.awaitingFirstItem = false;
                }
            }
        }
        // Every item is logged, sidebar items included.
        this.section.updateLog.beginEntry();
        this.section.updateLog.append(this + "\n");
        this.section.updateLog.append("\tisMore: ").append(this.isMore).append("\n");
        this.section.updateLog.append("\t" + feedItem.id).append("\n");
    }

    /**
     * Compares every pair of items with equals, so the cost grows with the square of the list
     * size. The result maps each index involved in a duplicate to its item, or is null when all
     * items differ; for items [A, B, A, C] it holds keys 0 and 2. SparseArray keeps one entry per
     * key, so an index matched twice is stored once.
     */
    private static SparseArray<FeedItem> findDuplicates(List<FeedItem> items) {
        SparseArray<FeedItem> duplicates = null;
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            FeedItem item1 = items.get(i);
            for (int j = i + 1; j < size; ++j) {
                FeedItem item2 = items.get(j);
                if (item1.equals(item2)) {
                    if (duplicates == null) {
                        duplicates = new SparseArray<FeedItem>();
                    }
                    duplicates.append(i, item1);
                    duplicates.append(j, item2);
                }
            }
        }

        return duplicates;
    }
}
