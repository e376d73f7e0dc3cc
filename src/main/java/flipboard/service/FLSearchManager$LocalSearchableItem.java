/*
 * Builds the entries that local search matches against, from a followed section, a magazine or an
 * account. Each constructor copies the id, title, image and description into the inherited result
 * fields. It picks a feed type from the owning manager's flipboardResults flag, using the
 * third-party type whenever that flag is false. It also stores the lowercased title for substring
 * matching. The section and account constructors can overwrite the manager's shared resultType as
 * a side effect, so its value depends on which items were built last.
 */
package flipboard.service;

import flipboard.model.Magazine;
import flipboard.model.SearchResultItem;
import flipboard.model.TocSection;
import flipboard.model.UserService;

public class FLSearchManager$LocalSearchableItem extends SearchResultItem {
    /**
     * Owning manager: its flipboardResults flag is read to choose the feed type, and its
     * resultType field may be written.
     */
    final FLSearchManager manager;
    /**
     * Holds only the lowercased title, or an empty string when the title is null, so searchLocal
     * never matches against the description or service.
     */
    String searchText;

    public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Section section) {
        super();
        this.manager = manager;
        this.remoteid = section.tocSection.remoteid;
        this.title = section.getDisplayTitle();
        this.imageURL = section.tocSection.getImage();
        TocSection tocSection = section.tocSection;
        // Checks run in order and the first match wins: topic, then magazine, then profile, with
        // source as the fallback.
        if (this.manager.flipboardResults) {
            if (section.isTopic()) {
                this.feedType = SearchResultItem.FEED_TYPE_TOPIC;
            } else if (section.isMagazine()) {
                this.feedType = SearchResultItem.FEED_TYPE_MAGAZINE;
            } else if (section.isProfile()) {
                this.feedType = SearchResultItem.FEED_TYPE_PROFILE;
            } else {
                this.feedType = SearchResultItem.FEED_TYPE_SOURCE;
            }
        } else {
            this.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
        }
        if (tocSection != null) {
            // Service sections take the linked account's name as their description, which stays
            // unset if the user has no account for that service.
            if (section.isServiceSection()) {
                Account account = FlipboardManager.instance.user.getAccount(section.tocSection.service);
                if (account != null) {
                    this.description = account.getName();
                }
                // Writes the manager's shared field, so the last service section or non-Flipboard
                // account built decides the value.
                this.manager.resultType = FLSearchManager$ResultType.AccountHome;
            } else {
                this.description = tocSection.description;
            }
            this.imageURL = tocSection.getImage();
            this.service = tocSection.service;
        }
        // Only the title feeds the search text, e.g. "Tech News" becomes "tech news", so a query
        // of "NEWS" matches once searchLocal lowercases it.
        StringBuilder stringBuilder = new StringBuilder();
        if (this.title != null) {
            stringBuilder.append(this.title);
        }
        this.searchText = stringBuilder.toString().toLowerCase();
    }

    public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Magazine magazine) {
        super();
        this.manager = manager;
        this.remoteid = magazine.remoteid;
        this.title = magazine.title;
        this.imageURL = magazine.imageURL;
        this.description = magazine.description;
        if (this.manager.flipboardResults) {
            this.feedType = SearchResultItem.FEED_TYPE_MAGAZINE;
        } else {
            this.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (this.title != null) {
            stringBuilder.append(this.title);
        }
        this.searchText = stringBuilder.toString().toLowerCase();
    }

    public FLSearchManager$LocalSearchableItem(FLSearchManager manager, Account account) {
        super();
        this.manager = manager;
        UserService userService = account.userService;
        // The Flipboard account is keyed by its profile section's remoteid and marked
        // MyFlipboardAccount. Other services use the service's own remoteid and AccountHome.
        // searchLocal only passes the Flipboard account after checking that the profile section
        // and its remoteid are non-null.
        if ("flipboard".equals(account.getService())) {
            this.manager.resultType = FLSearchManager$ResultType.MyFlipboardAccount;
            this.remoteid = userService.profileSection.remoteid;
        } else {
            this.manager.resultType = FLSearchManager$ResultType.AccountHome;
            this.remoteid = userService.remoteid;
        }
        this.title = account.getName();
        this.description = account.userService.screenname;
        this.imageURL = userService.getProfileImage();
        if (this.manager.flipboardResults) {
            this.feedType = SearchResultItem.FEED_TYPE_PROFILE;
        } else {
            this.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (this.title != null) {
            stringBuilder.append(this.title);
        }
        this.service = userService.name;
        this.searchText = stringBuilder.toString().toLowerCase();
    }
}
