/*
 * Pre-fills a query passed in with the intent, or puts the cursor in the empty field, and unbinds
 * the search view's listeners when the activity is destroyed.
 */
package flipboard.gui.discovery;

import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLSearchView;

/**
 * Search screen: the search view, with the query of "key_search_text" filled in when there is
 * one. Back returns to the screen that opened it.
 */
public class SearchActivity extends FlipboardActivity {
    private FLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity, and then no layout is built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.search_activity);
        searchView = (FLSearchView) findViewById(R.id.search_view);
        String query = getIntent().getStringExtra("key_search_text");
        if (query != null) {
            searchView.setSearchQuery(query);
        } else {
            searchView.focusSearch();
        }
    }

    @Override
    protected void onDestroy() {
        // searchView stays null when onCreate returned early, so unbinding is skipped; it runs
        // before the base class tears down.
        if (searchView != null) {
            searchView.unbindListeners();
        }
        super.onDestroy();
    }
}
