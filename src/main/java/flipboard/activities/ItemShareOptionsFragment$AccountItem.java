/*
 * Holds one share target for the grid: its type plus whichever account, service or section data
 * that type needs.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.model.SectionListItem;
import flipboard.service.Account;

class ItemShareOptionsFragment$AccountItem {
    Account account;
    SectionListItem sectionItem;
    ConfigService service;
    ItemShareOptionsFragment$AccountItem$Type type;

    ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type type) {
        this.type = type;
    }

    /**
     * Account targets keep their ConfigService too, because its icon is drawn and its name is
     * stored as the last used target.
     */
    ItemShareOptionsFragment$AccountItem(Account account, ConfigService service) {
        this(ItemShareOptionsFragment$AccountItem$Type.account);
        this.account = account;
        this.service = service;
    }

    /**
     * For a composable service the user has no account for. Tapping it prompts a login before
     * composing.
     */
    ItemShareOptionsFragment$AccountItem(ConfigService service) {
        this(ItemShareOptionsFragment$AccountItem$Type.nonaccountservice);
        this.service = service;
    }
}
