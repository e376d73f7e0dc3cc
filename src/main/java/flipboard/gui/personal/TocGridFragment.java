/*
 * Shows the user's sections as a draggable, pull-to-refresh grid and keeps their images fresh.
 * onCreateView wires the grid to its adapter and drag and touch listeners, shows the sections,
 * fetches images if stale and starts observing the user; onDestroyView stops observing. Section
 * changes reshow the grid and force a refetch, refreshIfStale fetches images in chunks through
 * FlipboardManager, and stopRefreshing ends the spinner.
 */
package flipboard.gui.personal;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.activities.FlipboardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

public class TocGridFragment extends FlipboardFragment implements SwipeRefreshLayout.OnRefreshListener, Observer {
    FLDynamicGridView gridView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * elapsedRealtime of the last image fetch; it starts at 0, so the first check measures time
     * since boot.
     */
    long lastRefreshTime;
    /**
     * Set to make the next refreshIfStale call fetch regardless of age.
     */
    boolean needsRefresh = false;
    boolean showTopicPicker;

    ImageButton floatingButton;
    /**
     * True while a dragged tile is over the floating button; read and cleared when the drop is
     * handled.
     */
    boolean buttonPressed = false;

    @Override
    public final void update(Object data, Object cookie, Object rock) {
        User user = (User) data;
        User$Message updateType = (User$Message) cookie;
        if (updateType == User$Message.SECTIONS_CHANGED) {
            FlipboardManager.instance.runOnUiThread(new TocGridFragment$3(this, user));
        }
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        User user = FlipboardManager.instance.user;
        // Decided once per fragment creation; it fixes the adapter's view type count and whether
        // showSections appends the picker.
        showTopicPicker = !User.isOutsideTopicLocales();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = View.inflate(inflater.getContext(), R.layout.fragment_toc, null);
        floatingButton = (ImageButton) rootView.findViewById(R.id.toc_floating_button);
        gridView = (FLDynamicGridView) rootView.findViewById(R.id.toc_grid_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.toc_grid_swipe_layout);
        swipeRefreshLayout.setColorScheme(R.color.brand_red, R.color.brand_red, R.color.brand_red, R.color.brand_red);
        swipeRefreshLayout.setOnRefreshListener(this);

        final TocGridFragment$TocViewAdapter adapter = new TocGridFragment$TocViewAdapter(this);
        gridView.setViewAdapter(adapter);
        gridView.setOnDragListener(new TocGridFragment$1(this));
        gridView.setOnTouchListener(new TocGridFragment$2(this));

        User user = FlipboardManager.instance.user;
        showSections(user.sections);
        refreshIfStale();

        // Observing starts after the first display; onDestroyView detaches, so each created view
        // attaches once.
        user.attachObserver(this);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        FlipboardManager.instance.user.detachObserver(this);
    }

    void showSections(List<Section> listSections) {
        List<Section> sections = new ArrayList<Section>(listSections);
        // listSections must be non-empty, as get(0) throws on an empty list. Only a cover stories
        // section at index 0 is removed, and the copy leaves the user's list untouched.
        Section zerothSection = sections.get(0);
        if (zerothSection != null && zerothSection.isCoverStories()) {
            sections.remove(0);
        }
        if (showTopicPicker) {
            String topicPickerTitle = FlipboardApplication.instance.getResources().getString(R.string.toc_tile_dynamic_topic_picker_title);
            // The picker is a synthetic section with remote id "topic_picker", appended last and
            // given the current user's uid.
            Section topicPickerSection = new Section("topic_picker", topicPickerTitle, null, null, true);
            topicPickerSection.tocSection.userid = FlipboardManager.instance.user.uid;
            sections.add(topicPickerSection);
        }
        gridView.setItems(sections);
    }

    final void refreshIfStale() {
        // Refresh the section images when more than 10 minutes have passed since the
        // last refresh, or when a refresh was requested.
        if (SystemClock.elapsedRealtime() - lastRefreshTime > 600000L || needsRefresh) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            needsRefresh = false;

            // Ids come from all user sections, including cover stories, not only the tiles shown.
            final List<String> remoteIDs = new ArrayList<String>();
            for (Section section : FlipboardManager.instance.user.sections) {
                remoteIDs.add(section.getRemoteId());
            }

            // Request the images in chunks of at most maxCall sections.
            final int maxCall = 50;
            // Example: 120 ids give chunks [0,50), [50,100) and [100,120), three fetches each with
            // its own result observer.
            for (int start = 0; start < remoteIDs.size(); start += maxCall) {
                final int end = Math.min(start + maxCall, remoteIDs.size());
                List<String> subList = remoteIDs.subList(start, end);
                FlipboardManager.instance.fetchSectionImages(FlipboardManager.instance.user, subList, new TocGridFragment$4(this));
            }
        }
    }

    // Ends the pull-to-refresh animation if it is showing.
    void stopRefreshing() {
        // Only an active spinner is stopped; with several chunks, the first one to succeed or fail
        // ends it.
        if (swipeRefreshLayout.isRefreshing()) {
            FlipboardManager.instance.runOnUiThread(new TocGridFragment$5(this));
        }
    }

    @Override
    public final void onRefresh() {
        // A pull always fetches, bypassing the ten-minute check.
        needsRefresh = true;
        refreshIfStale();
    }
}
