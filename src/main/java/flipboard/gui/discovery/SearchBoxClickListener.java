/*
 * Passes null to startSearch as the query, so the search starts with no text.
 */
package flipboard.gui.discovery;

import android.view.View;

/**
 * A tap on the search box opens the search, with nothing typed yet.
 */
class SearchBoxClickListener implements View.OnClickListener {
    final DiscoveryFragment fragment;

    SearchBoxClickListener(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startSearch(null);
    }
}
