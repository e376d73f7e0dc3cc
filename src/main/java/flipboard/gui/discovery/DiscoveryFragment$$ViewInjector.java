/*
 * Binds DiscoveryFragment's search list and search box from the inflated view, and sets them back
 * to null on reset.
 */
package flipboard.gui.discovery;

import android.widget.ListView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;

/**
 * View injector class
 */
public class DiscoveryFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, DiscoveryFragment target, Object source) {
        // findRequiredView fails with the quoted field name if the id is not in the layout.
        target.searchList = (ListView) finder.findRequiredView(source, R.id.search_list, "field 'searchList'");
        target.searchBox = (FLTextView) finder.findRequiredView(source, R.id.btn_search_close, "field 'searchBox'");
    }
    public static void reset(DiscoveryFragment target) {
        target.searchList = null;
        target.searchBox = null;
    }
}
