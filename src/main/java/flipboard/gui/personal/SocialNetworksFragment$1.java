/*
 * Puts an already built row list into the fragment's adapter.
 */
package flipboard.gui.personal;

import flipboard.model.ContentDrawerListItem;

import java.util.List;

/**
 * Shows the rows built from a new service list.
 */
class SocialNetworksFragment$1 implements Runnable {
    final SocialNetworksFragment fragment;
    final List<ContentDrawerListItem> items;

    SocialNetworksFragment$1(SocialNetworksFragment fragment, List<ContentDrawerListItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        // The adapter may be null by the time this runs, and then the rows are dropped.
        if (fragment.adapter != null) {
            fragment.adapter.setItems(items);
        }
    }
}
