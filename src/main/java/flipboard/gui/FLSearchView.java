/*
 * Runs the content drawer's search panel as a state machine in handleInput: query edits arrive as
 * TEXT_CHANGED, are debounced for DELAY_TIMER_PERIOD_MS, then start remote and local searches
 * through FLSearchManager. Search callbacks re-post themselves via postInput, and handleInput
 * drops remote results whose observer or query no longer matches the current text. Results reach
 * searchListAdapter either as whole categories or one at a time through addSearchResult, which
 * adds header rows and collapses long categories. insertPosition, knownRemoteIds and the usage
 * counters are shared across inputs, and onFinishInflate must run first because it creates the
 * adapter, maps and rows that handleInput relies on.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigPopularSearches;
import flipboard.model.ConfigPopularSearches$Category;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$SearchNavFrom;
import flipboard.service.FLSearchManager;
import flipboard.service.FLSearchManager$LocalSearchObserver;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchType;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Handles search-related display and behavior for the main content drawer, sending queries
 * to search services and displaying results.
 */
public class FLSearchView extends FLRelativeLayout  implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        Comparator {
    public static final Log log = Log.getLog("flsearchview");

    //data members
    public static String  searchTextKey = "search_text";
    public long activeTimeInMills = 0;

    //Views
    ListView resultsList;
    /**
     * The hosting activity, cast from the context in onFinishInflate; clicked results open their
     * sections through it.
     */
    protected FlipboardActivity flipboardActivity;

    //Data objects
    static final int DELAY_TIMER_PERIOD_MS = 250;
    /**
     * Shared "other matches" header row, created once in onFinishInflate and re-added to the
     * adapter on every non-inline text change.
     */
    protected SearchResultItem headerItem;
    /**
     * Placeholder row shown while non-inline results load; hideLoadingIndicator removes it only
     * when the layout has no progress bar.
     */
    protected SearchResultItem loadingItem;
    /**
     * One row reused for every query: TEXT_CHANGED rewrites its title and remoteid from the
     * trimmed text, e.g. "cats" gives remoteid "flipsearch/article/cats".
     */
    protected SearchResultItem flipSearchItem;
    protected View popularSearchesView;
    /**
     * Holds the results page as child 0 and the suggestions page as child 1; only the TOC style
     * switches between them.
     */
    protected ViewFlipper viewFlipper;
    /**
     * May be null when the layout lacks it; the loading row in the list then stands in as the busy
     * indicator.
     */
    protected ProgressBar progressBar;
    //Adapters
    SearchListAdapter searchListAdapter;
    /**
     * Shown before the first search; TEXT_CHANGED swaps the list over to searchListAdapter.
     */
    ContentDrawerListItemAdapter<ContentDrawerListItem> defaultAdapter;
    /**
     * Read once per view; it picks the layout in the constructor and gates all flipper paging and
     * the popular-search setup.
     */
    private final FlipboardManager$RootScreenStyle rootScreenStyle = FlipboardManager.instance.getRootScreenStyle();
    protected EditText          searchEditText;
    protected FLSearchView$SearchResultAction    searchAction;

    //Search related members
    protected FLSearchManager   searchManager;
    /**
     * Remote ids already shown by the local search; replaced wholesale by each
     * LOCAL_SEARCH_COMPLETE and used to skip remote results that duplicate them.
     */
    HashSet<String> knownRemoteIds;
    /**
     * Latest local search results; the next initial SEARCH_RESULTS merges them in as their own
     * category.
     */
    List<SearchResultItem>      localResults;

    //Usage event calculation data
    int     totalResults = 0;
    /**
     * Counts rows a search actually added; it is reset before each new search, more-page or footer
     * search and is reported as number_items.
     */
    int     shownResults = 0;
    /**
     * One of the ResultType names, set by SEARCH_RESULTS or by a completed FULL search, and sent
     * as item_type.
     */
    String  resultType = null;
    String  navFrom = UsageEventV2$SearchNavFrom.main_search.name();
    String  lastQuery;
    /**
     * True when the first category of the initial results is a top-result category; cleared again
     * after a FULL search completes.
     */
    boolean topResultOffered;
    /**
     * Set true when results arrive and false when SEARCH_COMPLETE carries a Throwable; sent as
     * success 1 or 0.
     */
    boolean searchSucceeded;

    //Implementation data
    TimerTask               delayTimer;

    //Callback interfaces
    protected Flap$SearchObserver             searchObserver;
    /**
     * Receives local search results; LOCAL_SEARCH_COMPLETE ignores any input whose first argument
     * is not this instance.
     */
    protected FLSearchManager$LocalSearchObserver localSearchObserver;
    /**
     * Notified through onSearchClosed when handleBack dismisses the overlay in non-inline mode.
     */
    FLSearchView$FLSearchViewListener searchViewListener;

    //Searchstates
    FLSearchView$State searchState = FLSearchView$State.IDLE;
    /**
     * Sent as originSectionIdentifier in the extras when a result opens a section.
     */
    private String originSectionId;
    /**
     * Starts true in the constructor and becomes false in onFinishInflate under limited mode.
     * False selects MEDIUM searches, streamed medium rows and the block of local rows. True
     * selects MEDIUM2 and merged local results.
     */
    private boolean inlineMode;


    /**
     * A category collapses only once it has more than this many visible rows; see addSearchResult.
     */
    final int                   collapseThreshold = 3;
    final int                   maxMediumResults = 3;
    /**
     * Cap on streamed medium results in non-inline mode; the fifth and later ones are dropped.
     */
    final int maxTotalItems = 4;
    /**
     * A "more results" footer, added after initial results; clicking it removes it and appends a
     * FULL search below the existing rows.
     */
    View footerView;
    /**
     * Adapter index the list scrolls to while inline results stream in; it stays 0 until the
     * footer is clicked.
     */
    int         scrollTargetPosition;

    // used for sorting within and across the "more" lists
    // sort by categoryListWeight, categoryWeight, category, then rank within category
    @Override
    public int compare(Object arg0, Object arg1) {
        // Orders rows by descending categoryListWeight, then puts a HEADER_TOP row first, then
        // descending categoryWeight, then a HEADER_SUB row first, then category name ascending,
        // then descending rankOf. For example, left weight 1.0 and right weight 2.0 give 2.0 - 1.0
        // > 0, so 1, and left sorts after right. The final -1 is reached when left is a HEADER_TOP
        // row, or a HEADER_SUB row whose category weight equals right's; left then sorts first.
        SearchResultItem left = (SearchResultItem) arg0;
        SearchResultItem right = (SearchResultItem) arg1;
        if (right.categoryListWeight != left.categoryListWeight) {
            // Only the sign of the float difference matters; the weights differ here, so 0 is
            // never returned.
            return (right.categoryListWeight - left.categoryListWeight > 0) ? 1 : -1;
        }

        if (!left.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
            if (right.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
                return 1;
            }

            if (right.categoryWeight != left.categoryWeight) {
                return (right.categoryWeight - left.categoryWeight > 0) ? 1 : -1;
            }

            if (!left.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
                if (right.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
                    return 1;
                }

                // A null left category skips the name step and falls through to the rank
                // comparison.
                if (left.category != null && !left.category.equals(right.category)) {
                    return left.category.compareTo(right.category);
                }

                // Ordinary results in the same category both rank 0 and compare equal, so
                // Collections.sort, which is stable, keeps their arrival order.
                float leftRanking = rankOf(left);
                float rightRanking = rankOf(right);
                if (leftRanking != rightRanking) {
                    return (rightRanking - leftRanking > 0) ? 1 : -1;
                }
                return 0;
            }
        }
        return -1;
    }

    /**
     * Header rows get the highest rank and expander rows -1, so within one category the expander
     * sorts after every result.
     */
    private static float rankOf(SearchResultItem item) {
        if (item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP) ||
                item.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
            return Float.MAX_VALUE; // ensure the article headers go to top
        }
        if (item.feedType.contains(SearchResultItem.FEED_TYPE_COLLAPSED)) {
            return -1; // ensure the collapsed lists fall to bottom
        }
        return 0;
    }

    private List<String> categoryOrder;
    /**
     * categoryList names that already have a HEADER_TOP row, so each list gets only one; its size
     * is reported as number_categories after a FULL search.
     */
    HashSet<String> seenCategoryLists;
    /**
     * Maps a category name to its CollapsedItemList; a present key means that category's header
     * rows are already in the adapter.
     */
    Map<String, FLSearchView$CollapsedItemList> collapsedLists;
    /**
     * Adapter index where sortable results begin. Rows above it (flip-search header and row, local
     * results, medium results) are left in place by sortFrom, and local results are inserted here.
     * clearSearchResults resets it to 0.
     */
    int insertPosition = 0;
    /**
     * Medium results added in the current search; it is added to insertPosition when the MEDIUM
     * search completes.
     */
    int mediumResultCount = 0;
    /**
     * Time of the last non-empty edit, in whole seconds.
     */
    long lastInputTime = 0;

    public FLSearchView (Context context) {
        this(context, null);
    }
    public FLSearchView (Context context, AttributeSet attr) {
        this(context, attr, 0);
    }
    public FLSearchView (Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // The tab style uses its own search layout; all other styles use the default one.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId;
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TAB) {
            layoutId = R.layout.fl_searchlayout_tabs;
        } else {
            layoutId = R.layout.fl_searchlayout;
        }
        layoutInflater.inflate(layoutId, this, true);
        // Inflated without a parent so it can be attached to and detached from the list as a
        // footer.
        footerView =  layoutInflater.inflate(R.layout.list_item_more_results, null);
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer removes itself, then the FULL search appends below the current rows:
                // insertPosition moves to the end so sortFrom leaves the existing rows alone. In
                // inline mode, scrollTargetPosition makes the streamed results scroll that spot to
                // the top.
                resultsList.removeFooterView(footerView);
                int lastRowIdx = searchListAdapter.getCount();
                searchState = FLSearchView$State.SEARCHING;
                String query = searchManager.searchQuery;
                insertPosition = lastRowIdx;
                shownResults = 0;
                searchManager.search(query, Flap$SearchType.FULL, searchObserver, null, -1);

                scrollTargetPosition = lastRowIdx; // scroll new stuff to top of screen
            }
        });

        FlipboardActivity activity = (FlipboardActivity) context;
        // The manager is built with inlineMode true before onFinishInflate can turn inline mode
        // off for limited mode.
        inlineMode = true;
        searchManager = new FLSearchManager(activity, inlineMode);

        // Each callback passes itself as the first argument and the query as the second, so
        // handleInput can tell stale searches apart; any later arguments are the payload.
        searchObserver = new Flap$SearchObserver() {

            @Override
            public final void onSearchResults(String query, List<SearchResultCategory> searchResults, long duration) {
                postInput(FLSearchView$Input.SEARCH_RESULTS, this, query, searchResults);
            }

            @Override
            public final void onSearchResultsPaged(String query, List<SearchResultCategory> searchResults, int start, long duration) {
                // The extra start argument marks a paged more-results reply; SEARCH_RESULTS
                // branches on that fourth argument.
                postInput(FLSearchView$Input.SEARCH_RESULTS, this, query, searchResults, start);
            }

            @Override
            public final void onSearchOneResult(String query, SearchResultItem item) {
                postInput(FLSearchView$Input.SEARCH_ONE_RESULT, this, query, item);
            }

            @Override
            public final void onSearchComplete(String query, long duration) {
                // SEARCH_COMPLETE subtracts this value from the current time to compute
                // time_spent.
                postInput(FLSearchView$Input.SEARCH_COMPLETE, this, query, duration);
            }

            @Override
            public final void onSearchError(Throwable exception, String query, long duration) {
                log.warning("search error: %s", exception);
                // Errors reuse SEARCH_COMPLETE with the exception as a fourth argument, which
                // marks the usage event unsuccessful.
                postInput(FLSearchView$Input.SEARCH_COMPLETE, this, query, duration, exception);
            }
        };

        localSearchObserver = new FLSearchManager$LocalSearchObserver() {
            @Override
            public void onResults(List<SearchResultItem> items, HashSet<String> localTopics) {
                // The arguments are the observer, the local items and the set of known remote ids,
                // in that order.
                postInput(FLSearchView$Input.LOCAL_SEARCH_COMPLETE, this, items, localTopics);
            }
        };
    }

    public final boolean handleBack() {
        // If we're in searching mode, we handle back internally
        if (searchState != FLSearchView$State.IDLE && searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.setText("");
            searchEditText.clearFocus();
            showSuggestionsPage();
            searchState = FLSearchView$State.IDLE;
            return true;
        }

        // If the flipper isn't showing the suggestions page, show it
        if (!inlineMode && ((viewFlipper == null) || (viewFlipper.getDisplayedChild() != 1))) {
            showSuggestionsPage();
            return true;
        }

        // If we got here, and we're in the search overlay case, get rid of the search UI
        if (!inlineMode && searchViewListener != null) {
            popularSearchesView.setVisibility(View.INVISIBLE);
            searchViewListener.onSearchClosed();
            return true;
        }
        // False tells the caller that back was not consumed here.
        return false;
    }

    /**
     * Detaches the text and editor-action listeners so later edits no longer reach handleInput;
     * the focus listener stays attached.
     */
    public final void unbindListeners() {
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(null);
            searchEditText.removeTextChangedListener(this);
        }
    }

    public void setActiveTimeInMills(long time) {
        activeTimeInMills = time;
    }

    public long getActiveTimeInMills() {
        return activeTimeInMills;
    }
    public final void focusSearch() {
        FlipboardManager.trace("FLSearchView:onSearchClicked");
        // Only an idle view switches to suggestions and takes focus; an active search is left as
        // it is.
        if (searchState == FLSearchView$State.IDLE) {
            showSuggestionsPage();
            if (searchEditText != null)
                searchEditText.requestFocus();
        }
    }

    /**
     * Setting the text fires afterTextChanged, so a non-blank query starts the usual debounced
     * search.
     */
    public void setSearchQuery(String query) {
        FlipboardManager.trace("FLSearchView:onSearchClicked");
        if (searchEditText != null) {
            searchEditText.setText(query);
        }
    }


    public void setSearchViewListener(FLSearchView$FLSearchViewListener listener) {
        searchViewListener = listener;
    }
    public FLSearchView$FLSearchViewListener getSearchViewListener() {
        return searchViewListener;
    }

    /* state management */
    /**
     * During the search, show the results page
     */
    private void showResultsPage() {
        // Only the TOC style pages the flipper; child 0 holds the results.
        if ((rootScreenStyle == FlipboardManager$RootScreenStyle.TOC)
                && (viewFlipper.getDisplayedChild() != 0)) {
            viewFlipper.setDisplayedChild(0);
        }
    }
    private void showSuggestionsPage() {
        // Child 1 is the suggestions page; the popular-searches panel is made visible along with
        // it.
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC) {
            if (viewFlipper.getDisplayedChild() != 1)
                viewFlipper.setDisplayedChild(1);
            if (popularSearchesView.getVisibility() != View.VISIBLE)
                popularSearchesView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * v must implement FLTextIntf. Clearing and then appending fires two TEXT_CHANGED inputs: the
     * first, empty one clears the results and the second starts a debounced search with the
     * suggestion text.
     */
    public final void fillFromSuggestion(View v) {
        FLTextIntf textField = (FLTextIntf) v;
        searchEditText.setText("");
        searchEditText.append(textField.getText());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
    /*
    *
    *  BEGIN:  handling multi-threaded input for the state machine
    *
     */
    /**
     * Post input to the SearchView State Machine
     */
    final void postInput(final FLSearchView$Input input, final Object... args) {
        // Callbacks from the search manager and the delay timer come through here, so handleInput
        // runs from FlipboardManager's post queue instead of the calling thread; the arguments
        // pass through unchanged.
        FlipboardManager.instance.post(new Runnable() {
            @Override
            public void run() {
                handleInput(input, args);
            }
        });
    }
    /**
     *
     * handleInput contains the main state machine for handling FLSearchView input
     */
    @SuppressWarnings("unchecked")
    final void handleInput(final FLSearchView$Input input, final Object... args) {
        // Saved so the page switch at the end runs only when this input changed the state.
        final FLSearchView$State previousState = searchState;
        switch (input) {
            case ENTER_PRESSED: {
                //hide keyboard
                final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cancelDelayTimer();
                // Enter only cuts a pending debounce short and searches at once; in other states
                // it just hides the keyboard and cancels the timer.
                if (searchState != FLSearchView$State.DELAYING) {
                    break;
                }

                final String query = searchEditText.getText().toString().trim();
                // A query that isNotBlank rejects ends the search and returns to IDLE.
                if (!FLSearchManager.isNotBlank(query)) {
                    searchState = FLSearchView$State.IDLE;
                    break;
                }
                // Without a usable network only a warning is shown, and the state stays as it was.
                if (!NetworkManager.instance.isUsable()) {
                    FLToast.showWarning((FlipboardActivity) getContext(), getContext().getString(R.string.no_connection_description));
                }
                else {
                    // Results are cleared before the search; non-inline mode uses MEDIUM and
                    // inline mode uses MEDIUM2.
                    clearSearchResults();
                    searchState = FLSearchView$State.SEARCHING;
                    if (!inlineMode) {
                        searchManager.search(query, Flap$SearchType.MEDIUM, searchObserver, null, -1);
                    } else {
                        searchManager.search(query, Flap$SearchType.MEDIUM2, searchObserver, null, -1);
                    }
                }
                break;
            }
            case TEXT_CHANGED:
                // Every edit cancels the pending timer, so only the last keystroke's timer
                // survives; typing "abc" quickly fires one search 250 ms after the c.
                cancelDelayTimer();

                final String query2 = searchEditText.getText().toString().trim();
                if (query2.length() > 0) {
                    // Seconds, not milliseconds.
                    lastInputTime = System.currentTimeMillis() / 1000L;
                    if (!FLSearchManager.isNotBlank(query2)) {
                        searchState = FLSearchView$State.IDLE;
                        break;
                    }

                    // Non-inline mode rebuilds the list right away. clearSearchResults resets
                    // insertPosition to 0, the header and flip-search row then take rows 0 and 1,
                    // and insertPosition becomes 2, so local results are inserted from row 2,
                    // ahead of the loading row added last. In limited mode neither row is added
                    // and insertPosition stays 0.
                    if (!inlineMode) {
                        //clear out old results
                        clearSearchResults();
                        flipSearchItem.title = query2;
                        flipSearchItem.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
                        flipSearchItem.remoteid = "flipsearch/article/" + query2;
                        if (!FlipboardManager.isLimitedMode) {
                            searchListAdapter.addItem(headerItem);
                            searchListAdapter.addItem(flipSearchItem);
                            insertPosition += 2;
                        }
                        showResultsPage();
                        searchManager.searchLocal(query2, localSearchObserver);
                        searchListAdapter.addItem(loadingItem);
                    }

                    // Switches the list from defaultAdapter to the search adapter.
                    resultsList.setAdapter(searchListAdapter);
                    searchListAdapter.notifyDataSetChanged();

                    // DELAYING is the state that DELAY_TIMER_FIRED and ENTER_PRESSED check before
                    // acting.
                    searchState = FLSearchView$State.DELAYING;
                    cancelDelayTimer();
                    // The TimerTask runs on the shared timer's thread, so it only posts
                    // DELAY_TIMER_FIRED back rather than touching views.
                    delayTimer = new TimerTask() {
                        @Override
                        public void run() {
                            FlipboardManager.instance.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleInput(FLSearchView$Input.DELAY_TIMER_FIRED, new Object[]{});
                                }
                            });
                        }
                    };

                    FlipboardManager.instance.timer.schedule(delayTimer, DELAY_TIMER_PERIOD_MS);
                } else {
                    // An empty box clears the results without touching the state.
                    clearSearchResults();
                }
                break;
            case DELAY_TIMER_FIRED:
                // cancel does not stop a timer task that has already started, so its posted input
                // is ignored unless the state is still DELAYING.
                if (searchState == FLSearchView$State.DELAYING) {
                    final String query3 = searchEditText.getText().toString().trim();
                    if (!FLSearchManager.isNotBlank(query3)) {
                        searchState = FLSearchView$State.IDLE;
                        break;
                    }
                    searchState = FLSearchView$State.SEARCHING;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    shownResults = 0; // reset the shown result count when we make the new search
                    // Non-inline mode already started the local search on the text change, so only
                    // MEDIUM runs here; inline mode starts the local search plus MEDIUM2.
                    if (!inlineMode) {
                        searchManager.search(query3, Flap$SearchType.MEDIUM, searchObserver, null, -1);
                    } else {
                        searchManager.searchLocal(query3, localSearchObserver);
                        searchManager.search(query3, Flap$SearchType.MEDIUM2, searchObserver, null, -1);
                    }
                }
                break;
            case SEARCH_ONE_RESULT:
                // The arguments are the observer, the query and the item; the check compares the
                // manager's current query, not the query argument, with the trimmed box text.
                if ((args[0] != searchObserver) || !searchManager.searchQuery.equals(searchEditText.getText().toString().trim())) {
                    // we got a result from a stale search -- ignore it
                    break;
                }
                SearchResultItem searchResultItem = (SearchResultItem)args[2];
                if (!inlineMode) {
                /*
                    Streaming medium results one by one
                 */

                    if (searchResultItem.category.startsWith("medium")) {
                        FlipboardManager.trace("FLSearchView:addMediumSearchResult");
                        // Drops items already shown by the local search and anything past
                        // maxTotalItems, so at most four medium rows appear per search.
                        if ((searchResultItem.remoteid != null && knownRemoteIds.contains(searchResultItem.remoteid)) || (mediumResultCount >= maxTotalItems)) {
                            break;
                        }
                        searchResultItem.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
                        searchListAdapter.addItem(searchResultItem);
                        String id;
                        // remoteid may be a String or an Integer; it is recorded in string form.
                        if (searchResultItem.remoteid instanceof  String) {
                            id = (String)searchResultItem.remoteid;
                        } else {
                            id = String.valueOf((Integer) searchResultItem.remoteid);
                        }
                        knownRemoteIds.add(id);

                        searchListAdapter.sortFrom(this, insertPosition);
                        // This count cannot exceed maxTotalItems, because the check above stops
                        // before the increment.
                        mediumResultCount ++;
                    } else {
                /*
                    Streaming FULL search results one by one
                */
                        addSearchResult(searchResultItem);
                    }
                } else {
                    // Only rows that addSearchResult really added count toward shownResults.
                    if (addSearchResult(searchResultItem)) {
                        shownResults++;
                    }
                    // getFirstVisiblePosition is never negative, so nothing scrolls until the
                    // footer sets a positive target; the post lets the list lay out the new row
                    // before scrolling.
                    if (resultsList.getFirstVisiblePosition() < scrollTargetPosition) {
                        resultsList.post(new Runnable() {
                            @Override
                            public void run() {
                                resultsList.smoothScrollToPositionFromTop(scrollTargetPosition, 0, 250);
                            }
                        });
                    }
                }
                break;

            case SEARCH_RESULTS:
                // The arguments are the observer, the query, the category list and, for paged
                // replies, a position.
                String searchQuery = searchEditText.getText().toString().trim();
                if (args[0] != searchObserver ||
                        !args[1].equals(searchQuery)) { //ignore results from stale searches
                    break;
                }
                List<SearchResultCategory> searchResults = (ArrayList<SearchResultCategory>)args[2];
                searchSucceeded = true;
                totalResults = searchResults.size();
                shownResults = 0;
                topResultOffered = false;
                // A fourth argument means a more-results page for one category, which is merged in
                // place instead of rebuilding the list.
                if (args.length > 3) {
                    resultType = FLSearchView$ResultType.more_results.name();
                    int position = (Integer) args[3];

                    if (searchResults != null && searchResults.size() > 0) {
                        SearchResultCategory category = searchResults.get(0);
                        String catName = category.category;
                        if (category.searchResultItems != null) {
                            if (catName == null && category.searchResultItems.size() > 0) {
                                // without a category name, take it from the items
                                catName = category.searchResultItems.get(0).feedType;
                            }
                            // With the category header found at, say, 5, the row at 6 is removed
                            // and the page's items are inserted from 6; with three items, a new
                            // more row then goes in at 9.
                            int headerPosition = searchListAdapter.findCategoryPosition(catName);
                            if (headerPosition > 0) {
                                searchListAdapter.removeItemAt(++headerPosition);
                                searchListAdapter.items.addAll(headerPosition, category.searchResultItems);
                                searchListAdapter.notifyDataSetChanged();
                                shownResults = category.searchResultItems.size();
                            }
                            if (category.moreResult != null) {
                                SearchResultItem moreResult = new SearchResultItem();
                                moreResult.feedType = SearchResultItem.FEED_TYPE_MORE;
                                moreResult.remoteid = category.moreResult;
                                moreResult.title = category.categoryTitle;
                                searchListAdapter.insertItem(category.searchResultItems.size() + headerPosition,  moreResult);

                            }
                        }
                    } else {
                        // An empty page removes the row at the clicked position.
                        searchListAdapter.removeItemAt(position);
                    }

                    searchListAdapter.notifyDataSetChanged();
                    break;
                }
                // Non-paged results rebuild the list from scratch after clearItems.
                searchListAdapter.clearItems();

                resultType = FLSearchView$ResultType.initial_search.name();
                if (searchResults != null && !searchResults.isEmpty()) {
                    List<SearchResultItem> finalList = new ArrayList<SearchResultItem>();
                    // The top-result flag is taken from the first category's name.
                    topResultOffered = searchResults.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT);

                    // Local results, if any, join as their own category before the list is built.
                    if  (localResults != null && localResults.size() > 0) {
                        mergeLocalResults(searchResults);
                    }

                    // Each category becomes a HEADER_SUB row, then its items, then, when the
                    // category has more results, a MORE row whose remoteid carries the category's
                    // more id for onItemClick to request.
                    for (SearchResultCategory category : searchResults) {
                        SearchResultItem header = new SearchResultItem();
                        header.title = category.categoryTitle;
                        header.feedType = SearchResultItem.FEED_TYPE_HEADER_SUB;
                        header.category = category.category;
                        finalList.add(header);
                        if (category.searchResultItems != null) {
                            finalList.addAll(category.searchResultItems);
                            shownResults += category.searchResultItems.size();
                        }
                        if (category.moreResult != null) {
                            SearchResultItem moreResult = new SearchResultItem();
                            moreResult.feedType = SearchResultItem.FEED_TYPE_MORE;
                            moreResult.remoteid = category.moreResult;
                            moreResult.title = category.categoryTitle;
                            finalList.add(moreResult);
                        }
                    }
                    searchListAdapter.items.addAll(finalList);
                    searchListAdapter.notifyDataSetChanged();
                    // The footer is attached at most once.
                    if (resultsList.getFooterViewsCount() == 0) {
                        resultsList.addFooterView(footerView);
                    }
                }
                resultsList.setAdapter(searchListAdapter);
                break;
            case SEARCH_COMPLETE:
                if (args[0] != searchObserver || !args[1].equals(searchEditText.getText().toString().trim())) {
                    //ignore previous search
                    break;
                }
                // DONE is set first; a MEDIUM follow-up below moves the state back to SEARCHING.
                searchState = FLSearchView$State.DONE;
                // args[2] is used as a start time: time_spent is the current time minus it.
                long duration = System.currentTimeMillis() - (Long) args[2];
                lastQuery = searchEditText.getText().toString().trim();
                if (args.length > 3) {
                    if (args[3] instanceof Throwable) {
                        searchSucceeded = false;
                    }
                }

                hideLoadingIndicator();
                searchListAdapter.notifyDataSetChanged();

                // After MEDIUM, insertPosition moves past the medium rows so FULL results sort
                // below them. mediumResultCount never exceeds maxTotalItems (4), so it is always
                // under 15 and the FULL search always follows.
                if (searchManager.searchType == Flap$SearchType.MEDIUM ) {
                    // we're done medium search.. are we under 15 and do we need more results?
                    insertPosition += mediumResultCount;
                    if (mediumResultCount < 15) {
                        searchState = FLSearchView$State.SEARCHING;
                        String query = searchManager.searchQuery;
                        searchManager.search(query, Flap$SearchType.FULL, searchObserver, null, -1);
                    }
                } else {
                    // An inline MEDIUM2 search that produced no rows falls back to FULL, with the
                    // footer removed.
                    if (searchManager.searchType == Flap$SearchType.MEDIUM2) {
                        if (searchListAdapter.getCount() <= 0) {
                            resultsList.removeFooterView(footerView);
                            String query = searchEditText.getText().toString();
                            searchManager.search(query, Flap$SearchType.FULL, searchObserver, null, -1);
                        }
                    } else {
                        // After FULL, the event reports the number of distinct category lists
                        // seen, not the number of categories.
                        if (searchManager.searchType == Flap$SearchType.FULL) {
                            resultType = FLSearchView$ResultType.third_party_search.name();
                            topResultOffered = false;
                            totalResults = seenCategoryLists.size();
                        }
                    }
                }

                // An event is submitted on every completion, so a MEDIUM search followed by FULL
                // reports two receive events.
                UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.receive, UsageEventV2$EventCategory.search);
                event.set(UsageEventV2$CommonEventData.number_items, shownResults);
                event.set(UsageEventV2$CommonEventData.item_type, resultType);
                event.set(UsageEventV2$CommonEventData.nav_from, navFrom);
                event.set(UsageEventV2$CommonEventData.success, searchSucceeded ? 1 : 0);
                event.set(UsageEventV2$CommonEventData.time_spent, duration);
                event.set(UsageEventV2$CommonEventData.search_term, lastQuery);
                event.set("top_result_offered", topResultOffered ? 1 : 0);
                event.set("number_categories", totalResults);
                event.submit();
                break;
            case LOCAL_SEARCH_COMPLETE:
                // Only the observer is checked, not the query, so any local reply replaces
                // localResults and knownRemoteIds.
                if (args[0] != localSearchObserver) {
                    //ignore previous search
                    break;
                } else {
                    localResults = (List<SearchResultItem>)args[1];
                    knownRemoteIds = (HashSet<String>)args[2];
                    // Non-inline mode inserts local items at insertPosition and advances it,
                    // keeping their order: with insertPosition 2 and three items they land at 2, 3
                    // and 4, and insertPosition becomes 5. Inline mode only stores them for
                    // mergeLocalResults.
                    if (!inlineMode) {
                        for (SearchResultItem localItem : localResults) {
                            // insert at the current insert position so we don't blow away more results
                            searchListAdapter.items.add(insertPosition, localItem);
                            searchListAdapter.notifyDataSetChanged();
                            insertPosition++;
                        }
                        searchListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        //no exit transition actions
        if (previousState != searchState) {
            //no entry transition actions
            if (searchState == FLSearchView$State.IDLE) {
                // A change into IDLE returns to suggestions; any other state change shows the
                // results page.
                resetToSuggestions();
            } else {
                showResultsPage();
            }
        }
    }

    /**
     * Adds the remaining local results as their own category after the top result / promoted
     * categories, dropping local items the remote results already contain.
     */
    private void mergeLocalResults(List<SearchResultCategory> searchResults) {
        // Local results go after a leading top-result or promoted category. The index is 0 when
        // the first category is neither, 2 when the second category is exactly the promoted one,
        // and 1 otherwise. For example, [top, promoted, news] gives 2.
        int insertIndex = 1;
        if (!searchResults.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT)
                && !searchResults.get(0).category.contains(SearchResultItem.FEED_TYPE_PROMOTED)) {
            insertIndex = 0;
        } else if (searchResults.size() > 1 && searchResults.get(1).category.equals(SearchResultItem.FEED_TYPE_PROMOTED)) {
            insertIndex = 2;
        }
        List<SearchResultItem> itemsToRemove = null;
        // Duplicates are gathered first and removed after the loops, because removing from
        // localResults while iterating it would throw ConcurrentModificationException. Every local
        // item needs a non-null remoteid for the equals call.
        for (SearchResultItem localItem : localResults) {
            for (SearchResultCategory category : searchResults) {
                if (category.searchResultItems == null) {
                    continue;
                }
                for (SearchResultItem remoteItem : category.searchResultItems) {
                    if (localItem.remoteid.equals(remoteItem.remoteid)) {
                        if (itemsToRemove == null) {
                            itemsToRemove = new ArrayList<SearchResultItem>();
                        }
                        itemsToRemove.add(localItem);
                    }
                }
            }
        }
        if (itemsToRemove != null) {
            for (SearchResultItem toRemove : itemsToRemove) {
                localResults.remove(toRemove);
            }
        }
        if (!localResults.isEmpty()) {
            SearchResultCategory localCategory = new SearchResultCategory();
            // The new category holds localResults itself, not a copy, and is inserted into the
            // caller's list.
            localCategory.searchResultItems = localResults;
            localCategory.categoryTitle = getContext().getString(R.string.search_results_flipboard_topic_secondary);
            searchResults.add(insertIndex, localCategory);
        }
    }

    /**
     * With a progress bar only the bar is hidden; otherwise the loading row is removed from the
     * list.
     */
    private void hideLoadingIndicator() {
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
        } else {
            searchListAdapter.removeItem(loadingItem);
        }
    }

    private void resetToSuggestions() {
        // Suggestions exist only in the TOC style; other styles do nothing here.
        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC) {
            showSuggestionsPage();
        }
    }
    /**
     * Cancel any pending delay timer; safe to call repeatedly.
     */
    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            // Nulling the field lets the next call skip the cancel.
            delayTimer = null;
        }
    }
    /**
     * Resets the per-search layout state. localResults and knownRemoteIds are kept until the next
     * local reply replaces them, and the search state is not changed.
     */
    private void clearSearchResults() {
        FlipboardManager.trace("FLSearchView:clearSearchResults");
        collapsedLists.clear();
        categoryOrder.clear();
        seenCategoryLists.clear();
        hideLoadingIndicator();
        searchListAdapter.clearItems();
        resetToSuggestions();
        insertPosition = 0;
        mediumResultCount = 0;
        // The footer comes back only after the next initial results.
        if (resultsList.getFooterViewsCount() > 0) {
            resultsList.removeFooterView(footerView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemID) {
        // handle feed clicks etc.
        Adapter adapter = adapterView.getAdapter();
        // Once a footer is attached, the list wraps its adapter in a HeaderViewListAdapter, so the
        // wrapper is unwrapped before the type check.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter instanceof SearchListAdapter) {
            // Read from the list, whose positions index the rows of the search adapter.
            SearchResultItem resultItem = (SearchResultItem) resultsList.getItemAtPosition(position);
            String query = searchEditText.getText().toString();
            // A MORE row requests that category's next page; the row's position travels with the
            // request and comes back as the fourth SEARCH_RESULTS argument.
            if (resultItem.feedType.contains(SearchResultItem.FEED_TYPE_MORE)) {
                searchState = FLSearchView$State.SEARCHING;
                shownResults = 0; // reset shown result count when we do see-more
                searchManager.search(query, Flap$SearchType.MORE, searchObserver, (String) resultItem.remoteid, position);
            } else if (resultItem.feedType.contains(SearchResultItem.FEED_TYPE_COLLAPSED)) {
                // Expander rows are CollapsedItemList instances, so the cast holds for the
                // FEED_TYPE_COLLAPSED rows added by addSearchResult.
                FLSearchView$CollapsedItemList list = (FLSearchView$CollapsedItemList) resultItem;
                list.expand();
            } else if (resultItem.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
                // noop
            } else if (resultItem.feedType.contains(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
                // noop
            } else {
                // Any other row is a result: a navigate event is logged, then its section opens.
                Bundle extras = new Bundle();
                extras.putString("source", "search");
                extras.putString("originSectionIdentifier", originSectionId);
                Section section = new Section(resultItem);
                UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.navigate, UsageEventV2$EventCategory.search);
                event.set(UsageEventV2$CommonEventData.search_term, query);
                event.set(UsageEventV2$CommonEventData.section_id, resultItem.remoteid);
                event.set("category", resultItem.feedType);
                SearchResultItem firstItem;
                int topResultSelected;
                // A pick counts as the top result when it sits at position 1, right under a row 0
                // whose category names the top result.
                if (position == 1 && (firstItem = (SearchResultItem) resultsList.getItemAtPosition(0)) != null
                        && firstItem.category != null
                        && firstItem.category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT)) {
                    topResultSelected = 1;
                } else {
                    topResultSelected = 0;
                }
                event.set("top_result_selected", topResultSelected);
                event.set(UsageEventV2$CommonEventData.nav_from, "main_search");
                event.submit();


                // In the TOC style the content drawer opens the section itself; any other host
                // opens the section's screen.
                if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC && flipboardActivity instanceof ContentDrawerActivity) {
                    ((ContentDrawerActivity) flipboardActivity).openSection(section, extras);
                } else {
                    ActivityUtil.openSection(flipboardActivity, section, "search");
                }
                return;
            }
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search action hides the keyboard and feeds TEXT_CHANGED, which restarts the
        // debounce; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handleInput(FLSearchView$Input.TEXT_CHANGED);
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor's footer and observer callbacks use the views, adapters and maps created
        // here, so no input may be handled before inflation completes.
        flipboardActivity = (FlipboardActivity) getContext();
        FlipboardActivity activity = (FlipboardActivity) getContext();
        defaultAdapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>(activity);
        searchListAdapter = new SearchListAdapter(activity);

        resultsList = (ListView) findViewById(R.id.results);
        resultsList.setAdapter(defaultAdapter);
        resultsList.setOnItemClickListener(this);
        // Limited mode forces non-inline behaviour.
        if (FlipboardManager.isLimitedMode) {
            inlineMode = false;
        }

        resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // In inline mode insertPosition moves off 0 only through the footer, so this local
                // re-search runs only after a footer search, and then on every scroll callback
                // while rows above insertPosition are visible.
                if (FLSearchView.this.inlineMode) {
                    if (firstVisibleItem < FLSearchView.this.insertPosition) {
                        String query = FLSearchView.this.searchManager.searchQuery;
                        if (query != null) {
                            FLSearchView.this.searchManager.searchLocal(query, FLSearchView.this.localSearchObserver);
                        }
                    }
                }
            }
        });

        viewFlipper = (ViewFlipper) findViewById(R.id.search_layout_flipper);

        // clearSearchResults and addSearchResult assume these are non-null.
        collapsedLists = new HashMap<String, FLSearchView$CollapsedItemList>();
        categoryOrder = new ArrayList<String>();
        seenCategoryLists = new HashSet<String>();

        headerItem = new SearchResultItem();
        headerItem.title = getContext().getResources().getString(R.string.search_other_matches);
        headerItem.feedType = SearchResultItem.FEED_TYPE_HEADER_SUB;
        loadingItem = new SearchResultItem();
        loadingItem.feedType = SearchResultItem.FEED_TYPE_LOADING;

        searchAction = new FLSearchView$SearchResultAction(this);
        searchAction.categoryWeight = 0;
        // Only the fixed parts are set here; title, feedType and remoteid are filled in per query.
        flipSearchItem = new SearchResultItem();
        flipSearchItem.description = getResources().getString(R.string.search_more_articles_from_service);
        flipSearchItem.imageURL = "search_result_fl_icon";
        flipSearchItem.service = "flipsearch";

        progressBar = (ProgressBar)findViewById(R.id.search_progress);
        searchEditText = (EditText) findViewById(R.id.search_query_edit);
        searchEditText.clearFocus();

        // With a flipper, focusing the box shows suggestions and leaving it shows results; both
        // calls do nothing outside the TOC style.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View paramView, boolean paramBoolean) {
                if (FLSearchView.this.viewFlipper != null) // if we have a flipper, switch the view when the user focus switches
                    if (paramBoolean) {
                        FLSearchView.this.showSuggestionsPage();
                    } else {
                        FLSearchView.this.showResultsPage();
                    }
            }
        });

        // unbindListeners detaches these two again.
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);

        if (rootScreenStyle == FlipboardManager$RootScreenStyle.TOC) {
            popularSearchesView = viewFlipper.findViewById(R.id.search_suggestions);
            FlipboardManager flipboardManager = FlipboardManager.instance;
            // An empty config is stored when none was loaded, so the code below can read it.
            if (flipboardManager.popularSearches == null) {
                flipboardManager.popularSearches = new ConfigPopularSearches();
            }
            ConfigPopularSearches configPopularSearches = flipboardManager.popularSearches;
            if (configPopularSearches.title != null){
                ((FLTextIntf)popularSearchesView.findViewById(R.id.search_suggestions_title)).setText(configPopularSearches.title);
            }
            LinearLayout categoryLayout = (LinearLayout) popularSearchesView.findViewById(R.id.search_suggestions_categories);
            // Cleared first so that inflating again does not duplicate the suggestion rows.
            categoryLayout.removeAllViews();
            LinearLayout exampleLayout = (LinearLayout) popularSearchesView.findViewById(R.id.search_suggestions_examples);
            exampleLayout.removeAllViews();
            if (configPopularSearches.categories != null) {
                Resources resources = getResources();
                // Each category adds a title label and a group of example labels; a null example
                // still adds an empty, non-clickable label.
                for (ConfigPopularSearches$Category category : configPopularSearches.categories) {
                    FLLabelTextView categoryTitle = (FLLabelTextView) inflate(getContext(), R.layout.fl_search_suggestions_category_title, null);
                    if (category.title != null) {
                        categoryTitle.setText(category.title);
                    }
                    categoryTitle.setTextColor(resources.getColor(R.color.search_title_color));
                    categoryLayout.addView(categoryTitle);

                    LinearLayout examplesInGroup = (LinearLayout) inflate(getContext(), R.layout.fl_search_suggestions_example_group, null);
                    if (category.examples != null) {
                        for (String example : category.examples) {
                            FLLabelTextView exampleView = (FLLabelTextView) inflate(getContext(), R.layout.fl_search_suggestions_category_title, null);
                            if (example != null) {
                                exampleView.setText(example);
                                exampleView.setTextColor(resources.getColor(R.color.search_example_color));
                                exampleView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Fills the box, which starts a search through
                                        // TEXT_CHANGED.
                                        fillFromSuggestion(view);
                                    }
                                });
                            }
                            examplesInGroup.addView(exampleView);
                        }
                    }
                    exampleLayout.addView(examplesInGroup);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including programmatic setText calls, funnels into TEXT_CHANGED here.
        handleInput(FLSearchView$Input.TEXT_CHANGED);
    }

    /**
     * Returns true when the row was added, and false when its remote id was already shown locally
     * or, in inline mode, its category starts with "flipboard".
     */
    private boolean addSearchResult(SearchResultItem searchResultItem) {
        FlipboardManager.trace("FLSearchView:addSearchResult");
        if (searchResultItem.remoteid != null && knownRemoteIds != null &&
                knownRemoteIds.contains(searchResultItem.remoteid)) {
            return false;
        }
        if (inlineMode && searchResultItem.category != null && searchResultItem.category.startsWith("flipboard")) {
            return false; // flipboard results are skipped in inline mode
        }
        // The first result of a category creates its CollapsedItemList and header rows: a
        // HEADER_TOP row once per categoryList name, then a HEADER_SUB row, both placed later by
        // the sort. The weights copied onto them keep them grouped with their results in compare.
        FLSearchView$CollapsedItemList list = collapsedLists.get(searchResultItem.category);
        if (list == null) {
            // we got a new category, create the category header + collapsed list if it needs it
            list = new FLSearchView$CollapsedItemList(this, searchResultItem.category,
                    searchResultItem.categoryWeight, searchResultItem.categoryListWeight);
            collapsedLists.put(searchResultItem.category, list);
            SearchResultItem categoryRow = new SearchResultItem();
            categoryRow.title = searchResultItem.categoryTitle;
            categoryRow.feedType = SearchResultItem.FEED_TYPE_HEADER_SUB;
            categoryRow.category = searchResultItem.category;
            categoryRow.categoryTitle = searchResultItem.categoryTitle;
            categoryRow.service = searchResultItem.service;
            categoryRow.categoryList = searchResultItem.categoryList;
            categoryRow.categoryWeight =  searchResultItem.categoryWeight;
            categoryRow.categoryListWeight =  searchResultItem.categoryListWeight;
            if (searchResultItem.categoryList != null && !seenCategoryLists.contains(searchResultItem.categoryList)) {
                seenCategoryLists.add(searchResultItem.categoryList);
                SearchResultItem listRow = new SearchResultItem();
                listRow.title = searchResultItem.categoryList;
                listRow.feedType = SearchResultItem.FEED_TYPE_HEADER_TOP;
                listRow.category = searchResultItem.category;
                listRow.categoryTitle = searchResultItem.categoryTitle;
                listRow.service = searchResultItem.service;
                listRow.categoryList = searchResultItem.categoryList;
                listRow.categoryWeight =  searchResultItem.categoryWeight;
                listRow.categoryListWeight =  searchResultItem.categoryListWeight;
                listRow.bannerColor = searchResultItem.bannerColor;

                searchListAdapter.addItem(listRow);
            }
            searchListAdapter.addItem(categoryRow);
        }
        // Every streamed result is shown as a third-party row, whatever its incoming feed type.
        searchResultItem.feedType = SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT;
        searchListAdapter.addItem(searchResultItem);
        list.visibleItems.add(searchResultItem);
        // Only rows from insertPosition on are re-sorted, so local and medium rows above stay
        // where they are.
        searchListAdapter.sortFrom(this, insertPosition);

        // sort the visible list so it stays in order
        Collections.sort(list.visibleItems, this);

        // Trace with collapseThreshold 3: four visible rows stay as they are. At five, with
        // nothing collapsed yet, the last two move into collapsedItems and the expander is added,
        // leaving three results plus the expander. Each later result then pushes the row just
        // before the expander, which rankOf keeps last, into collapsedItems, so three results stay
        // visible.
        if (list.collapsed && list.visibleItems.size() > collapseThreshold) { // collapsing hook
            if (list.collapsedItems.isEmpty()) {
                if (list.visibleItems.size() > 4) {
                    // collapse the last 2 and add the expander
                    for (int i=0; i<2; i++) {
                        SearchResultItem item = list.visibleItems.remove(list.visibleItems.size() - 1);
                        list.collapsedItems.add(item);
                        // Hidden rows leave the adapter too; expand puts them back.
                        searchListAdapter.removeItem(item);
                    }
                    // The expander is both a member of visibleItems and a row in the adapter.
                    list.visibleItems.add(list);
                    searchListAdapter.addItem(list);

                }
            } else {
                // move the last item before the expander to the collapsed list
                SearchResultItem item = list.visibleItems.remove(list.visibleItems.size() - 2);
                list.collapsedItems.add(item);
                searchListAdapter.removeItem(item);
            }
        }
        return true;
    }

    /************
     * Save/Restore State support
     ***********/
    public final void saveState(Bundle bundle) {
        // Only the state name and the query text are saved; the results are not.
        bundle.putString("state_state", searchState.name());
        bundle.putString(searchTextKey, searchEditText.getText().toString());
    }

    public final void restoreState(Bundle bundle) {
        if (bundle.getString("state_state") != null) {
            // valueOf throws IllegalArgumentException for a name that is not a State constant.
            searchState = FLSearchView$State.valueOf(bundle.getString("state_state"));
        }
        String searchText = bundle.getString(searchTextKey);
        if (searchText != null && searchText.length() != 0) {
            // Because the text watcher is attached, restoring non-empty text fires TEXT_CHANGED
            // and starts a fresh debounced search.
            searchEditText.setText(searchText);
        }
    }

    public void setOriginSectionId(String originSectionId) {
        this.originSectionId = originSectionId;
    }

    public SearchListAdapter getNewSearchAdapter() {
        // Returns the same adapter instance the list uses, not a new one.
        return searchListAdapter;
    }

}
