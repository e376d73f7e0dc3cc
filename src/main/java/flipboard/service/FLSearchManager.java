/*
 * Runs remote searches through Flap and a local title search over the current user's Flipboard
 * profile, visible sections and magazines. search records the query and type in public fields
 * before delegating. searchLocal registers a "flipsearch" config service if one is absent and
 * builds the item cache on its first call. It then reports up to three title matches, deduplicated
 * by remoteid. The flipboardResults flag passed at construction fixes the feed type of every
 * cached item, and building that cache may set resultType.
 */
package flipboard.service;

import android.content.Context;

import flipboard.model.ConfigService;
import flipboard.model.Magazine;
import flipboard.model.SearchResultItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FLSearchManager {

    /**
     * Filled on the first searchLocal call and never rebuilt here, so sections or magazines added
     * afterwards are not searched by this instance.
     */
    private List<FLSearchManager$LocalSearchableItem> searchableItems;
    final int version = 1;
    Context context;
    boolean flipboardResults;
    public String searchQuery;
    public Flap$SearchType searchType;
    FLSearchManager$ResultType resultType;

    public FLSearchManager(Context context, boolean flipboardResults) {
        super();
        this.context = context;
        this.flipboardResults = flipboardResults;
    }

    public final void search(String query, Flap$SearchType type, Flap$SearchObserver observer,
        String searchService, int resultCount) {
        // Kept so callers can read back the latest query and type through the public fields.
        searchQuery = query;
        searchType = type;
        FlipboardManager.instance.getFlap().search(FlipboardManager.instance.user, query, type, observer, searchService, resultCount);
    }

    public final void searchLocal(String query, FLSearchManager$LocalSearchObserver observer) {
        Map map = FlipboardManager.instance.configServices;
        // Registers the local search service on first use
        if (!map.containsKey("flipsearch")) {
            ConfigService configService = new ConfigService();
            configService.id = "flipsearch";
            configService.subsectionMethodName = "v1/social/sectionList";
            map.put("flipsearch", configService);
        }
        if (this.searchableItems == null) {
            this.searchableItems = new ArrayList();
            // The profile item is added before sections and magazines, so on equal matches it is
            // returned first.
            if (!FlipboardManager.instance.user.isFlipboardAccountMissing()) {
                Account myFlipboardAccount = FlipboardManager.instance.user.getAccount("flipboard");
                if (myFlipboardAccount.userService.profileSection != null && myFlipboardAccount.userService.profileSection.remoteid != null) {
                    this.searchableItems.add(new FLSearchManager$LocalSearchableItem(this, myFlipboardAccount));
                }
            }
            List list = FlipboardManager.instance.user.sections;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Section section = (Section) it.next();
                    // Sections without a toc, without a remoteid, or marked hidden are left out of
                    // the cache.
                    if (!(section.tocSection == null || section.tocSection.remoteid == null || section.isHidden())) {
                        this.searchableItems.add(new FLSearchManager$LocalSearchableItem(this, section));
                    }
                }
            }
            list = FlipboardManager.instance.user.getMagazines();
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Magazine magazine = (Magazine) it2.next();
                    if (magazine.remoteid != null) {
                        this.searchableItems.add(new FLSearchManager$LocalSearchableItem(this, magazine));
                    }
                }
            }
        }
        List<SearchResultItem> arrayList = new ArrayList<>();
        // Collects the remoteids of the returned items so repeats are skipped; the same set is
        // also handed to the observer.
        HashSet<String> hashSet = new HashSet<>();
        // At most three distinct local matches are returned
        for (FLSearchManager$LocalSearchableItem localSearchableItem : this.searchableItems) {
            // Matching is a case-insensitive substring test on the title. An item sharing a
            // remoteid with an earlier match is skipped, so whichever comes first in cache order
            // (profile, sections, magazines) wins.
            if (localSearchableItem.remoteid != null && localSearchableItem.searchText.contains(query.toLowerCase()) && !hashSet.contains(localSearchableItem.remoteid)) {
                arrayList.add(localSearchableItem);
                hashSet.add(String.valueOf(localSearchableItem.remoteid));
                // Stops at the third match; fewer matches give a shorter list, and no matches give
                // an empty one.
                if (arrayList.size() == 3) {
                    break;
                }
            }
        }
        // The observer is called synchronously on the calling thread, with no network round trip.
        observer.onResults(arrayList, hashSet);
    }

    /**
     * Returns false for null or whitespace-only input, e.g. "  " gives false and " a " gives true.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
