/*
 * Runs one batched feed update for several sections of a user. Callers queue sections with
 * addSection, may set cover sections or an item-count override, and then call submit.
 * performRequest sends a single POST to updateFeed whose body lists the items already held. It
 * then streams the JSON reply one item at a time and routes each item by its section id to that
 * section's observer as begin, item and end notifications. Special items in the stream carry user
 * metadata, resets, invites and governor errors. The completed flag, set by tryFinish, stops the
 * parsing early, and performRequest ends by calling finishRequest in a finally block.
 */
package flipboard.service;

import android.os.Bundle;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.abtest.Experiments;
import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.gui.FLWebView;
import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Represents a request to update multiple sections.
 */
public class Flap$UpdateRequest extends Flap$FlapRequest {
    /**
     * Registers the request in flap.activeRequests under that list's lock as soon as it is built;
     * finishRequest removes it again only while completed is still false. itemCountOverride starts
     * at -1, so performRequest takes the count from the config.
     */
    Flap$UpdateRequest(Flap flap, User user, boolean userRequested, boolean quiet) {
        super(flap, user);
        this.flap = flap;
        this.fetchEnabled = true;
        this.useInlineAml = FlipboardManager.instance.getConfigSetting().shouldUseInlineAML();
        this.itemCountOverride = -1;

        this.pendingCount = 0;
        this.userRequested = userRequested;
        this.quiet = quiet;
        this.sectionInfos = new ArrayList<Flap$SectionInfo>();
        synchronized (flap.activeRequests) {
            flap.activeRequests.add(this);
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the coverSections
     * parameter that performRequest builds.
     */
    public final void setCoverSections(List<Section> sA) {
        this.coverSections = new ArrayList<Section>(sA);
    }

    /**
     * Returns true only when the section was queued. An exhausted section asked for another page
     * is skipped, and so is a placeholder section. A section whose setInProgress(true) returns
     * false is also skipped, with needsRefresh already cleared. In debug builds a pageKey that is
     * non-null but blank is saved as a crash report, and the add still goes on.
     */
    public final boolean addSection(Section section, String pageKey, Bundle bundle) {
        if (FlipboardManager.isDebugBuild && pageKey != null && pageKey.trim().length() == 0) {
            RuntimeException re = new RuntimeException(Format.format("Pagekey: '%s', section: %s", pageKey, section.getRemoteId()));
            IllegalStateException ex = new IllegalStateException("Added section with pagekey that is not null but still empty", re);
            ex.fillInStackTrace();
            ExceptionHandler.saveException(ex, Thread.currentThread(), new FlCrashListener());
        }

        if (section.isExhausted() && pageKey != null) {
            // ignore pagination requests for exhausted sections
            section.needsRefresh = false;
        } else if (!section.meta.placeholder) {
            section.needsRefresh = false;
            if (section.setInProgress(true)) {
                // A non-null pageKey marks a load-more, and a second one in the same request
                // throws, because performRequest sends only one pageKey parameter.
                if (pageKey != null) {
                    if (this.loadingMore) {
                        throw new UnsupportedOperationException("only one 'more' request at a time is supported");
                    }
                    this.loadingMore = true;
                }
                sectionInfos.add(new Flap$SectionInfo(section, pageKey, bundle, new Section$UpdateObserver(section)));
                // lastUpdated is stamped when the section is queued, not when its reply arrives.
                long nowMillis = System.currentTimeMillis();
                section.tocSection.lastUpdated = nowMillis;
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized, so only the first call sets completed and returns true; every later call
     * returns false. Once completed is set, the streaming loop in performRequest stops and
     * failures are no longer reported to sections.
     */
    @Override
    public final synchronized boolean tryFinish() {
        if (!this.completed) {
            this.completed = true;
            return true;
        }
        return false;
    }

    /**
     * startTime feeds the plus_client_start_delay timings and each section's elapsed. With no
     * queued sections the network is never touched, but finishRequest still runs so that the
     * constructor's entry in activeRequests is undone.
     */
    @Override
    public final void submit() {
        this.startTime = System.currentTimeMillis();
        if (this.sectionInfos.size() > 0) {
            super.submit();
        } else {
            Flap.log.warning("No sections to update!", new Object[0]);
            finishRequest();
        }
    }

    /**
     * Undoes the setInProgress(true) from addSection for every queued section. It then removes
     * duplicate sections from the user, keeping the first section seen for each remote id.
     * performRequest calls it from its finally block, and also just before the reset-user return.
     */
    private void finishRequest() {
        if (!this.completed) {
            synchronized (this.flap.activeRequests) {
                this.flap.activeRequests.remove(this);
            }
        }
        for (Flap$SectionInfo sectionInfo : this.sectionInfos) {
            sectionInfo.section.setInProgress(false);
        }

        if (Flap.log.debugEnabled) {
            long total = 0;
            long max = 0;
            Section precinct = null;
            long[] elapsedArray = new long[this.sectionInfos.size()];
            int valid = 0;
            for (Flap$SectionInfo request : this.sectionInfos) {
                if (request.elapsed > 0) {
                    elapsedArray[valid++] = request.elapsed;
                    total += request.elapsed;
                    if (request.elapsed > max) {
                        max = request.elapsed;
                        precinct = request.section;
                    }
                }
            }
            Arrays.sort(elapsedArray, 0, valid);
        }

        // remove duplicate sections
        User user = this.user;
        Set<String> unique = new HashSet<String>();
        for (Section section : user.sections) {
            if (!unique.add(section.tocSection.remoteid)) {
                user.removeSection(section);
            }
        }
    }

    @Override
    protected final void performRequest() {
        // identifiers of already-loaded items are sent along with the request
        String pageKey = null;
        Bundle bundle = null;

        // Maps a section's remote id to its SectionInfo; every item in the stream is routed
        // through this map by its sectionID.
        Map<String, Flap$SectionInfo> map = new HashMap<String, Flap$SectionInfo>(this.sectionInfos.size());

        // itemHashes becomes the POST body. itemsById turns abbreviated items in the reply (those
        // with no type) back into the full items already held.
        HashSet<String> itemHashes = new HashSet<String>();
        Map<String, FeedItem> itemsById = new HashMap<String, FeedItem>();

        // item count: explicit override, load-more count or initial count from the config
        final ConfigSetting setting = FlipboardManager.instance.getConfigSetting();
        // Example: one section with a pageKey uses FeedFetchLoadMoreItemCount, while two sections
        // use FeedFetchInitialItemCount. An override of 0, like a config count of 0, ends up as 10
        // through the fallback below.
        int itemCount;
        if (this.itemCountOverride >= 0) {
            itemCount = this.itemCountOverride;
        } else if (this.sectionInfos.size() == 1 && this.sectionInfos.get(0).pageKey != null) {
            itemCount = setting.FeedFetchLoadMoreItemCount;
        } else {
            itemCount = setting.FeedFetchInitialItemCount;
        }
        // fall back when the config has no count
        if (itemCount == 0) {
            itemCount = 10;
        }
        for (Flap$SectionInfo sectionInfo : this.sectionInfos) {
            this.user.loadSectionItems(sectionInfo.section);
            map.put(sectionInfo.section.getRemoteId(), sectionInfo);

            // pageKey and bundle are overwritten on each pass, so after the loop they hold the
            // last section's values. With the single load-more section that addSection allows,
            // that is the page being asked for.
            pageKey = sectionInfo.pageKey;
            bundle = sectionInfo.bundle;
            // Only first loads send their known items; a load-more sends none for its section.
            if (pageKey == null && sectionInfo.section.hasItems()) {
                // only the first itemCount loaded items are sent
                int remaining = itemCount;
                for (FeedItem item : sectionInfo.section.items) {
                    // Each entry is the item id followed by its hash code read as unsigned, then
                    // URL-encoded. For example, a hashCode of -1 appends 4294967295.
                    itemHashes.add(HttpUtil.urlEncode(item.id + (item.hashCode & 0xFFFFFFFFL)));
                    itemsById.put(item.id, item);

                    // With itemCount 3 the counter reaches 0 after the third item, so at most
                    // itemCount items per section are sent.
                    if (--remaining <= 0) {
                        break;
                    }
                }
            }
        }
        // One comma-separated entry per queued section, in sectionInfos order, produced by the
        // Flap$UpdateRequest$1 mapper.
        String sections = Format.joinMapped(",", this.sectionInfos, new Flap$UpdateRequest$1(this));

        // wasAutoRefresh is true exactly when the update was not requested by the user.
        String url = this.flap.buildUrl("/v1/users/updateFeed", this.user, "sections", sections, "limit", itemCount, "topStoryCount", setting.TopStoriesRequestCount, "wasAutoRefresh", !this.userRequested);
        if (pageKey != null) {
            url += "&pageKey=" + HttpUtil.urlEncode(pageKey);
        }
        // Every string value in the bundle is appended as-is as an extra query parameter; keys
        // without a string value are only logged.
        if (bundle != null) {
            for (String argName : bundle.keySet()) {
                String value = bundle.getString(argName);
                if (value != null) {
                    url += Format.format("&%s=%s", argName, value);
                } else {
                    Log.main.warning("Value is null for flap parameter: %s", argName);
                }
            }
        }
        if (this.coverSections != null) {
            url += "&coverSections=" + HttpUtil.urlEncode(Format.joinMapped(",", this.coverSections, new Flap$UpdateRequest$2(this)));
        }
        if (this.useInlineAml) {
            url += "&inlineAML=true";
        }
        // Two shared-preference switches, both off by default, add debug-style flags to the URL.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("use_legacy_cover_stories", false)) {
            url += "&forceOldCoverStories=true";
        }
        if (FlipboardManager.instance.sharedPreferences.getBoolean("get_all_franchises", false)) {
            url += "&allFranchises=true";
        }
        if (BundledHomeFeedOnboarding.isInHomeFeedFirstLaunch()) {
            url += "&firstTimeFeedFirst=true";
        }

        // Both are filled in from a userMetadata item during streaming, and are acted on only
        // after the whole reply has been read without error.
        int userStateRevision = 0;
        boolean userIdChanged = false;
        // ticks marks the start of the network call. contentLoadTime is measured from it, so it
        // leaves out the delay between submit and performRequest that sectionLoadTime includes.
        long ticks = System.currentTimeMillis();
        try {
            try {
                // The item set is joined into a form body and deflated. For example, {a, b} gives
                // "item=a&item=b", and an empty set gives just "item=".
                Request.Builder builder = NetworkManager.instance.newRequestBuilder().url(url).method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), JavaUtil.deflate(("item=" + Format.join("&item=", itemHashes)).getBytes()))).header("Content-Encoding", "deflate");
                String userAgentForHeader = AndroidUtil.getUserAgent(this.flap.context);
                if (userAgentForHeader != null) {
                    builder.header("X-Flipboard-User-Agent", FLWebView.encodeUserAgent(userAgentForHeader));
                }
                Response response = Flap.executeRequest(builder.build());

                // Only status 200 goes on to parsing. Any other status fails every section not yet
                // ended and returns, and the outer finally still runs finishRequest.
                switch (response.code()) {
                    case 200:
                        break;
                    // A callback set on this request takes priority. Without one, only
                    // user-requested updates report maintenance: through the manager's one-shot
                    // maintenanceCallback, which is cleared even if it throws, or else through a
                    // posted FlipboardManager$21.
                    case 418:
                        // flap is down for maintenance: notify the callback, then fail the sections
                        if (this.callback != null) {
                            this.callback.call(null);
                        } else if (this.userRequested) {
                            FlipboardManager manager = FlipboardManager.instance;
                            if (manager.maintenanceCallback != null) {
                                try {
                                    manager.maintenanceCallback.call(null);
                                } finally {
                                    manager.maintenanceCallback = null;
                                }
                            } else {
                                manager.post(new FlipboardManager$21(manager));
                            }
                        }
                        notifyFailure(new Flap$ServiceDownForMaintenanceException());
                        return;
                    default:
                        notifyFailure(new IOException("Unexpected response from flap: " + response.message()));
                        return;
                }

                // if the request has been canceled or abandoned early, abort before parsing
                if (this.completed) {
                    return;
                }

                // Items are parsed lazily from the response stream, so each one is handled before
                // the next is read. The inner finally closes the iterator on every way out.
                this.feedIterator = JsonSerializationWrapper.iterateStream(NetworkManager.instance.wrapResponseStream(response), FeedItem.class);
                try {
                    // Rechecked before each item, so a tryFinish call stops the loop between
                    // items.
                    while (!this.completed) {
                        FeedItem item = nextItem();
                        if (item == null) {
                            break;
                        }

                        // always make sure text etc matches what the app expects
                        prepareItem(item);

                        // special case to handle governor exceptions
                        if (item.type != null && item.type.equals("governor")) {
                            // A governor item aborts the rest of the reply by throwing. The
                            // iterator is still closed and finishRequest still runs on the way
                            // out.
                            throw new Flap$GovernorException(item);
                        }

                        // special case to capture revision #s
                        if (item.type != null && item.type.equals("userMetadata")) {
                            // With a known uid, the server's user state revision and services are
                            // taken. Without one, a positive server userid is adopted as the uid.
                            // Experiments are saved in both cases, and the item never reaches a
                            // section.
                            if (this.user.hasUidSet()) {
                                if (item.user.stateRevisions != null && item.user.stateRevisions.user != null) {
                                    userStateRevision = Integer.parseInt(item.user.stateRevisions.user);
                                }
                                this.user.updateServices(item.user.myServices, item.user.myReadLaterServices);
                            } else if (item.user.userid > 0) {
                                this.user.setUid(String.valueOf(item.user.userid));
                                userIdChanged = true;
                            }
                            Experiments.saveServerExperiments(item.user.experiments);
                            continue;
                        }

                        // drop null subitems of albums and groups
                        if ((item.isAlbum() || item.isGroup()) && item.items != null) {
                            Iterator iter = item.items.iterator();
                            while (iter.hasNext()) {
                                FeedItem sub = (FeedItem) iter.next();
                                if (sub == null) {
                                    UsageEvent.logCount("unwanted.FeedItem_subitem_null");
                                    iter.remove();
                                }
                            }
                            if (item.items.size() == 0) {
                                UsageEvent.logCount("unwanted.FeedItem_subitem_all_null");
                                // This group has no subitems, so ignore it.
                                continue;
                            }
                        }

                        {
                            feedItemAvailable:
                            {
                                // An item whose sectionID matches no queued section is logged and
                                // dropped; breaking out of the labelled block just moves on to the
                                // next item.
                                Flap$SectionInfo info = map.get(item.sectionID);
                                if (info == null) {
                                    Log.main.warning("Missing section for id: %s: %s", item.sectionID, item);
                                    break feedItemAvailable;
                                }
                                Flap$UpdateObserver observer = info.observer;

                                if (item.type != null && item.type.contains("meta")) {
                                    // finishRequest runs before the reset is posted to the
                                    // manager, so the sections' in-progress marks are already
                                    // cleared. Nothing after this item is read.
                                    if (item.action != null && item.action.equals("resetUser")) {
                                        // we've been reset. get out now, immediately.
                                        finishRequest();
                                        final FlipboardManager fm = this.flap.manager;
                                        FlipboardManager.log.warning("User reset by flap", new Object[0]);
                                        fm.post(new FlipboardManager$20(fm));
                                        return;
                                    }
                                    if (item.invite != null && item.invite.inviteToken != null && item.invite.magazineTarget != null) {
                                        UsageEvent eventLog = new UsageEvent("event");
                                        eventLog.put("id", "didReceiveContributorInvite");
                                        eventLog.put("sectionIdentifier", info.section.tocSection.remoteid);
                                        eventLog.send();
                                        info.section.notifyObservers(Section$Message.ACCEPT_INVITE, item.invite);
                                    }
                                    // An end-of-section item closes that section. actionRefresh is
                                    // cleared only on first loads, the observer gets the end
                                    // notification, and the non-zero elapsed set here keeps
                                    // notifyFailure from reporting to this section later.
                                    if (item.EOS) {
                                        if (!this.loadingMore) {
                                            info.section.actionRefresh = false;
                                        }
                                        observer.notifyEndUpdate(item);

                                        info.elapsed = System.currentTimeMillis() - this.startTime;

                                        long sectionLoadTime = System.currentTimeMillis() - this.startTime;
                                        long contentLoadTime = System.currentTimeMillis() - ticks;
                                        // First loads of cover stories, first loads of a single
                                        // section whose loadOnDemand is false, and load-more
                                        // requests each log three timings: since the network call,
                                        // since submit, and the server's item.time. Other first
                                        // loads with several sections log no timings.
                                        if (!this.loadingMore) {
                                            if (item.sectionID != null && item.sectionID.equals("auth/flipboard/coverstories")) {
                                                // Load time cover stories
                                                UsageEvent.logTiming("cover_stories_load_time", contentLoadTime);
                                                UsageEvent.logTiming("cover_stories_load_time_plus_client_start_delay", sectionLoadTime);
                                                UsageEvent.logTiming("cover_stories_load_server_time", item.time);
                                            } else if (this.sectionInfos.size() == 1 && !this.sectionInfos.get(0).loadOnDemand) {
                                                // Load time of non cover stories sections
                                                UsageEvent.logTiming("section_load_on_demand_time", contentLoadTime);
                                                UsageEvent.logTiming("section_load_on_demand_time_plus_client_start_delay", sectionLoadTime);
                                                UsageEvent.logTiming("section_load_on_demand_server_time", item.time);
                                            }
                                        } else {
                                            // Load time of load more requests
                                            UsageEvent.logTiming("section_load_load_more", contentLoadTime);
                                            UsageEvent.logTiming("section_load_load_more_plus_client_start_delay", sectionLoadTime);
                                            UsageEvent.logTiming("section_load_load_more_server_time", item.time);
                                        }
                                        // info.itemCount here is the number of items delivered to
                                        // this section before its end marker.
                                        if (!this.quiet) {
                                            UsageEvent eventLog2 = new UsageEvent("section");
                                            eventLog2.durationMillis = System.currentTimeMillis() - ticks;
                                            eventLog2.put("action", "load");
                                            eventLog2.put("success", Boolean.valueOf(true));
                                            eventLog2.put("sectionType", "feed");
                                            eventLog2.put("sectionIdentifier", info.section.getRemoteId());
                                            eventLog2.put("itemReceivedCount", Integer.valueOf(info.itemCount));
                                            eventLog2.put("isLoadMore", Boolean.valueOf(this.loadingMore));
                                            if (item.strategy != null) {
                                                eventLog2.put("strategy", item.strategy);
                                            }
                                            eventLog2.send();
                                        }
                                        continue;
                                    }
                                    // Any other meta item begins a section's update. If it carries
                                    // section data, the user state is changed through
                                    // Flap$UpdateRequest$3. The observer is told this is a
                                    // load-more whenever pageKey is set.
                                    TocSection tocSection = info.section.tocSection;
                                    if (tocSection != null && item.section != null) {
                                        this.user.mutateState(new Flap$UpdateRequest$3(this, tocSection, item, info));
                                    }
                                    observer.notifyBeginUpdate(item, pageKey != null);
                                    continue;
                                }

                                FeedItem feedItem = null;
                                boolean hasPageKey = false;

                                // An item with no type is an abbreviated form of an item whose id
                                // was sent in the request body. It is swapped for the full item
                                // held locally, or used as it is when that id is unknown.
                                // hasPageKey is true for these and false for full items.
                                if (item.type == null) {
                                    // find the original item
                                    feedItem = itemsById.get(item.id);
                                    if (feedItem == null) {
                                        Log.main.warning("missing item for abbrev item: %s", item);
                                        feedItem = item;
                                    }
                                    hasPageKey = true;
                                } else {
                                    feedItem = item;
                                    hasPageKey = false;
                                }
                                // feedItem points to the "real" item (ie, the full one)
                                info.itemCount++;
                                observer.notifyItemUpdate(feedItem, hasPageKey);
                            }
                        }
                    }
                } finally {
                    if (this.feedIterator != null) {
                        this.feedIterator.close();
                    }
                }
            } catch (NetworkManager$BaseException e) {
                // Once completed is set, network and I/O errors are swallowed without notifying
                // the sections.
                if (!this.completed) {
                    notifyFailure(e);
                }
                return;
            } catch (IOException e) {
                if (!this.completed) {
                    notifyFailure(e);
                }
                return;
            }

            // succeeded, update state if revision or user changed
            if (userStateRevision != 0) {
                User user = this.user;
                if (user.userState == null || userStateRevision != user.userState.getRevision()) {
                    user.addObserver((Observer) null);
                }
            } else if (userIdChanged) {
                this.user.mutateState((User$StateChanger) null);
            }
        } finally {
            // finishRequest runs on every exit from the request, including the error returns
            // above.
            finishRequest();
        }
    }

    /*
     * Recursively prepare all grouped/album items for display.
     */
    private void prepareItem(FeedItem item) {
        if (item.items != null && (item.isGroup() || item.isAlbum())) {
            for (FeedItem group : item.items) {
                prepareItem(group);
            }
        } else {
            // On a leaf item, an empty excerpt is treated as absent before the text is derived
            // from it.
            if (item.excerptText != null && item.excerptText.length() == 0) {
                Log.main.warning("No text, but excerptText is not null", new Object[0]);
                item.excerptText = null;
            }
            // compute and cache the text now
            item.getPlainText();
            item.getStrippedExcerptText();

            // escape markup
            if (item.articleMarkup != null) {
                // The raw markup is replaced by its escaped form, leaving articleMarkup null.
                item.articleMarkupEscaped = HttpUtil.escape(item.articleMarkup);
                item.articleMarkup = null;
            }
            // now that the text has been generated, drop the excerpt
            item.excerptText = null;
        }
    }

    /**
     * Skips null entries in the stream. It returns null only once the iterator is exhausted, which
     * ends the streaming loop.
     */
    private FeedItem nextItem() {
        FeedItem item = null;
        while (item == null && this.feedIterator.hasNext()) {
            item = this.feedIterator.next();
        }
        return item;
    }

    /**
     * Reports the error only to sections still waiting for their end item, that is, those whose
     * elapsed is 0. Sections that finished earlier in the stream keep their result.
     */
    private void notifyFailure(Exception e) {
        for (Flap$SectionInfo sectionInfo : sectionInfos) {
            if (sectionInfo.elapsed == 0) {
                sectionInfo.observer.notifyException(e);
            }
        }
    }

    /**
     * Called with a null argument when flap reports maintenance (HTTP 418).
     */
    public Callback<Object> callback;
    /**
     * Set only by tryFinish in this class. It is checked before parsing, between items, in the
     * error handlers and in finishRequest.
     */
    boolean completed;
    private boolean quiet;
    long startTime;
    final boolean fetchEnabled;
    private int pendingCount;
    final boolean userRequested;
    /**
     * -1 means unset; any value of 0 or above replaces the config count.
     */
    int itemCountOverride;
    /**
     * Filled by addSection; its order sets the order of the sections parameter.
     */
    final List<Flap$SectionInfo> sectionInfos;
    /**
     * True once a section is queued with a pageKey. It selects the load-more timings and keeps
     * actionRefresh set at end of section.
     */
    boolean loadingMore;
    /**
     * Null means no coverSections parameter is sent.
     */
    List<Section> coverSections;
    private boolean useInlineAml;
    final Flap flap;
    private JsonIterator<FeedItem> feedIterator;
}
