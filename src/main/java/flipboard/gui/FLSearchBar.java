/*
 * Debounces typing and sends searches through one FLSearchManager, made on first use. Each edit
 * cancels any pending quick search and, when the trimmed text is not empty, schedules a new one
 * after the typing pause. The search key cancels it and sends a full search instead. Each search
 * collects every result page in its own observer and hands them over only on completion, and only
 * if the field's trimmed text still equals the query sent, so answers to older text are dropped.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.service.FLSearchManager;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchType;

import java.util.ArrayList;
import java.util.List;

/**
 * A search field that searches by itself: a pause in typing sends a quick search, the search key
 * a full one, and the results go to its observer.
 */
public class FLSearchBar extends FLEditText {
    /** How long typing must pause before a quick search is sent. */
    private static final long TYPING_DELAY_MS = 250;
    private FLSearchBar$SearchResultObserver searchResultObserver;
    private FLSearchManager searchManager;
    /**
     * One shared Runnable, so that removeCallbacks can cancel the pending quick search.
     */
    private final Runnable quickSearch = new Runnable() {
        @Override
        public void run() {
            // Quick searches use the MEDIUM type and pass clearWhenEmpty as true.
            search(Flap$SearchType.MEDIUM, true);
        }
    };

    public FLSearchBar(Context context) {
        super(context);
        init();
    }

    public FLSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Single-line with the search action, so the keyboard's enter key arrives below as
        // IME_ACTION_SEARCH.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeCallbacks(quickSearch);
                // Whitespace-only text schedules nothing; any pending search has already been
                // cancelled.
                if (s.toString().trim().length() > 0) {
                    postDelayed(quickSearch, TYPING_DELAY_MS);
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Keeps a pending quick search from firing after the full one has been sent.
                    removeCallbacks(quickSearch);
                    search(Flap$SearchType.FULL, false);
                    return true;
                }
                // Any other action falls through to default handling.
                return false;
            }
        });
    }

    public void setSearchResultObserver(FLSearchBar$SearchResultObserver observer) {
        searchResultObserver = observer;
    }

    private void search(Flap$SearchType type, final boolean clearWhenEmpty) {
        final String query = getText().toString().trim();
        // Without text or an observer nothing is sent, and the manager is not even created.
        if (query.length() == 0 || searchResultObserver == null) {
            return;
        }
        if (searchManager == null) {
            // Made once and reused for every later search.
            searchManager = new FLSearchManager(getContext(), true);
        }
        final long searchTime = System.currentTimeMillis();
        searchManager.search(query, type, new Flap$SearchObserver() {
            // Each search has its own list, so the pages of overlapping searches never mix.
            private final List<SearchResultCategory> received = new ArrayList<SearchResultCategory>();

            @Override
            public void onSearchResults(String q, List<SearchResultCategory> results, long duration) {
                if (results != null) {
                    received.addAll(results);
                }
            }

            @Override
            public void onSearchResultsPaged(String q, List<SearchResultCategory> results, int start, long duration) {
                // Paged results are added the same way, and their start offset is ignored.
                onSearchResults(q, results, duration);
            }

            @Override
            public void onSearchOneResult(String q, SearchResultItem item) {
            }

            @Override
            public void onSearchComplete(String q, long duration) {
                // Only the answer to the text still in the field is passed on.
                if (!query.equals(getText().toString().trim())) {
                    return;
                }
                // Results arrive only through the callbacks above, so a search that delivered none
                // is reported as no results.
                if (received.isEmpty()) {
                    searchResultObserver.onSearchNoResults(searchTime);
                } else {
                    searchResultObserver.onSearchResultsReceived(received, clearWhenEmpty, searchTime);
                }
            }

            @Override
            public void onSearchError(Throwable exception, String q, long duration) {
                // An error is reported as no results, and only while the field still holds the
                // same query.
                if (query.equals(getText().toString().trim())) {
                    searchResultObserver.onSearchNoResults(searchTime);
                }
            }
        }, null, -1);
    }
}
