/*
 * Runs once a section list has loaded. It builds the rows to show in a new list, sets the page
 * key, then gives the rows to the adapter.
 */
package flipboard.gui.personal;

import flipboard.model.ContentDrawerListItem;
import flipboard.service.Account;

import java.util.List;

/**
 * Shows a loaded section list: the account row first (when there is one), then the items, and
 * remembers which page of the list they are.
 */
class ServiceListFragment$1$1 implements Runnable {
    final ServiceListFragment$1 parent;
    final Account account;
    final String pageKey;
    final List<ContentDrawerListItem> items;

    ServiceListFragment$1$1(ServiceListFragment$1 parent, Account account, String pageKey, List<ContentDrawerListItem> items) {
        this.parent = parent;
        this.account = account;
        this.pageKey = pageKey;
        this.items = items;
    }

    @Override
    public void run() {
        // A new list, sized for the items plus the account row, leaves the loaded list untouched.
        List<ContentDrawerListItem> shown = new java.util.ArrayList<ContentDrawerListItem>(items.size() + 1);
        if (account != null) {
            shown.add(account);
        }
        shown.addAll(items);
        // The page key is set before the adapter receives the rows.
        parent.view.setPageKey(pageKey);
        parent.view.adapter.setItems(shown);
    }
}
