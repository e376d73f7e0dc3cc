/*
 * Builds the topic-picking page and wires its cloud, done button, counter, hint and search bar to
 * the listener classes $1 to $5, which read and write this fragment's package-private fields
 * directly. Search mode is marked by the hint text being visible. $1 enters it, while resetSearch
 * leaves it and is called from the cloud and keyboard listeners and when the page is hidden.
 * Search results keep only topic hits and are handed to the cloud on the UI thread. Usage events
 * are logged on entering, searching and leaving, and the visible, finishedPicking and submitted
 * flags decide whether an exit event is sent.
 */
package flipboard.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import flipboard.app.R;
import flipboard.gui.FLSearchBar;
import flipboard.gui.FLSearchBar$SearchResultObserver;
import flipboard.gui.FLTextView;
import flipboard.gui.firstrun.CategoryPickerCloud;
import flipboard.gui.firstrun.CategoryPickerCloud$1;
import flipboard.gui.firstrun.FirstRunView$PageType;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$MethodEventData;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run page on which the user picks topics from a cloud, with a search box to find more.
 */
public class CategoryPickerFragment extends FlipboardFragment implements FLSearchBar$SearchResultObserver {
    /**
     * This view holds the categories.
     */
    CategoryPickerCloud cloud;
    FLSearchBar searchBar;
    FLTextView hintText;
    FLTextView doneButton;
    FLTextView counterText;
    /**
     * When set, the done button passes the picked sections here instead of adding them to the user
     * and finishing the activity.
     */
    CategoryPickerFragment$CategoryPickerListener listener;
    /**
     * Set by the done button and used by onPause to label the exit event as existing or new user.
     */
    boolean existingUser;
    /**
     * True if user finished category picker by clicking done button.
     */
    boolean finishedPicking;
    /**
     * Becomes true once an exit event has been sent after a finished pick. After that, onPause
     * sends no more exit events.
     */
    public boolean submitted;
    /**
     * Tracks setUserVisibleHint, so that onPause logs an exit only when the page was showing.
     */
    private boolean visible;
    public static CategoryPickerFragment newInstance() {
        CategoryPickerFragment fragment = new CategoryPickerFragment();
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_picker_fragment, container, false);

        cloud = (CategoryPickerCloud) view.findViewById(R.id.category_picker_cloud);
        doneButton = (FLTextView) view.findViewById(R.id.category_picker_done_button);
        // doneClickListener is a field initializer, so it is already built when the view is
        // created here.
        doneButton.setOnClickListener(doneClickListener);

        counterText = (FLTextView) view.findViewById(R.id.category_picker_counter);
        cloud.doneButton = doneButton;
        cloud.counterText = counterText;
        // Returning users may finish with no topics. Setting minSelectedCount to 0 makes the done
        // button's minimum check always pass.
        if (FlipboardManager.instance.user.isReturningUser()) {
            counterText.setText(cloud.getResources().getString(R.string.choose_topics_optional));
            doneButton.setBackgroundResource(R.drawable.done_button_optional);
            doneButton.setText(cloud.getContext().getString(R.string.done));
            doneButton.setTextColor(cloud.getResources().getColor(R.color.done_button_text_optional));
            cloud.minSelectedCount = 0;
        } else {
            // New users see the minimum count, which is read from the cloud's current
            // minSelectedCount.
            counterText.setText(Format.toDisplayString(cloud.getResources().getString(R.string.choose_topics_minimum, Integer.valueOf(cloud.minSelectedCount))));
        }

        searchBar = (FLSearchBar) view.findViewById(R.id.category_picker_search_box);
        hintText = (FLTextView) view.findViewById(R.id.category_picker_hint_text);

        searchBar.setSearchResultObserver(this);
        // Show the hint text and empty the cloud when the empty search box is touched.
        searchBar.setOnTouchListener(new CategoryPickerFragment$1(this));

        // Unswap the topics if the user taps outside the text box (note we don't clear the search keywords.)
        cloud.setOnTouchListener(new CategoryPickerFragment$2(this));

        searchBar.setKeyBoardCloseListener(new CategoryPickerFragment$3(this));



        cloud.hintText = hintText;
        cloud.hintText.setOnClickListener(new CategoryPickerCloud$1(cloud, searchBar));

        cloud.requestFocus();


        return view;
    }

    /**
     * Close the searchbox, restoring the topics and topic count display.
     *
     * @return true if the searchbox was actually open to begin with.
     */
    public final boolean resetSearch() {
        // A visible hint is the sign of search mode. Without it, nothing is reset and false is
        // returned, so repeated calls are harmless.
        if (cloud != null && cloud.hintText != null && cloud.hintText.getVisibility() == View.VISIBLE) {
            searchBar.setText("");
            // This restores the cloud from the selection, which the search views did not clear.
            cloud.showSelectedTopics(cloud.getSelectedTopics());
            hintText.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            counterText.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onSearchResultsReceived(List<SearchResultCategory> searchResultCategories, final boolean clearWhenEmpty, long searchTime) {
        // This is the elapsed time since the search started. For example, a search started 1000 ms
        // ago gives loadTime 1000.
        long loadTime = System.currentTimeMillis() - searchTime;
        // This counts result categories, not items. For example, a "topic" category with 3 items
        // plus a "user" category with 2 items gives responseHitCount 2 but hitCount 3.
        int responseHitCount = searchResultCategories.size();
        int hitCount = 0;
        final ArrayList<FirstLaunchTopicInfo$TopicInfo> items = new ArrayList<FirstLaunchTopicInfo$TopicInfo>();
        // just find topic hits. users, etc. don't count.
        for (SearchResultCategory resultCategory : searchResultCategories) {
            // The category name is matched case-insensitively. Categories with a null item list
            // are skipped.
            if (resultCategory.category.equalsIgnoreCase("topic") && resultCategory.searchResultItems != null) {
                hitCount += resultCategory.searchResultItems.size();
                for (SearchResultItem item : resultCategory.searchResultItems) {
                    FirstLaunchTopicInfo$TopicInfo info = new FirstLaunchTopicInfo$TopicInfo();
                    info.feedType = "topic";
                    info.remoteid = (String) item.remoteid;
                    info.sectionTitle = item.title;
                    items.add(info);
                }
            }
        }
        // This is set only when the first category's name contains the top-result feed type.
        boolean topResultOffered = searchResultCategories != null && !searchResultCategories.isEmpty() && searchResultCategories.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT);

        // The initial-search event is logged only for searches where clearWhenEmpty is false.
        if (!clearWhenEmpty) {
            logInitialSearch(loadTime, searchBar.getText().toString(), hitCount, topResultOffered, responseHitCount, true);
        }

        // The cloud is a view, so the update is posted to the UI thread rather than applied
        // inline.
        FlipboardManager.instance.runOnUiThread(new CategoryPickerFragment$5(this, items, clearWhenEmpty));
    }

    @Override
    public final void onSearchNoResults(long searchTime) {
        long loadTime = System.currentTimeMillis() - searchTime;
        // With no results, the event is logged with zero hits, zero categories, no top result and
        // success 0.
        logInitialSearch(loadTime, searchBar.getText().toString(), 0, false, 0, false);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch);
            event.set(UsageEventV2$CommonEventData.type, FirstRunView$PageType.category_selector);
            // Unlike onPause, which uses the existingUser flag captured at done time, this reads
            // the user's uid state at the moment the page appears.
            if (FlipboardManager.instance.user.hasUidSet()) {
                event.set(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.existing_user);
            } else {
                event.set(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.new_user);
            }
            event.submitNowInBackground();
        } else {
            visible = false;
            // When the page is hidden, the keyboard is dismissed and search mode is closed, so the
            // page reopens showing the selection.
            if (getActivity() != null) {
                InputMethodManager keyBoard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyBoard.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                resetSearch();
            }
        }
    }



    View.OnClickListener doneClickListener = new CategoryPickerFragment$4(this);

    @Override
    public final void onPause() {
        super.onPause();
        //Log usage event
        if (visible && !submitted) {
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
            event.set(UsageEventV2$CommonEventData.type, FirstRunView$PageType.category_selector);
            if (existingUser) {
                event.set(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.existing_user);
            } else {
                event.set(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.new_user);
            }
            // tap_count is the number of selected topics, and number_items is what the cloud
            // reports as shown.
            event.set(UsageEventV2$CommonEventData.tap_count, cloud.getSelectedTopics().size());
            event.set(UsageEventV2$CommonEventData.number_items, cloud.getShownItemsCount());
            if (finishedPicking) {
                event.set(UsageEventV2$CommonEventData.success, 1);
            } else {
                event.set(UsageEventV2$CommonEventData.success, 0);
            }
            if (finishedPicking) {
                submitted = true;
            }
            event.submitNowInBackground();
        }
        // This is cleared on every pause, so a later exit is reported as a success only if done is
        // pressed again.
        finishedPicking = false;
    }

    /**
     * Builds and sends one search "receive" event tagged as an initial search from the topic
     * picker. hitCount is the number of topic items and responseHitCount is the number of
     * categories.
     */
    private static void logInitialSearch(long loadTime, String searchTerm, int hitCount, boolean topResultOffered, int responseHitCount, boolean success) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.receive, UsageEventV2$EventCategory.search);
        event.set(UsageEventV2$CommonEventData.number_items, hitCount);
        event.set(UsageEventV2$CommonEventData.item_type, "initial_search");
        event.set(UsageEventV2$CommonEventData.nav_from, "topic_picker");
        event.set(UsageEventV2$CommonEventData.success, success ? 1 : 0);
        event.set(UsageEventV2$CommonEventData.time_spent, loadTime);
        event.set(UsageEventV2$CommonEventData.search_term, searchTerm);
        event.set("top_result_offered", topResultOffered ? 1 : 0);
        event.set("number_categories", responseHitCount);
        event.submitNowInBackground();
    }

}
