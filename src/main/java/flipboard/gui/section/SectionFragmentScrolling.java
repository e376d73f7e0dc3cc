/*
 * Shows a section's feed as a scrolling list inside a vertical pager, with an optional cover page
 * before it, and inserts ads as the user scrolls. onCreate resolves the section from the arguments
 * and subscribes to it. onCreateView builds the pager, the list, the footer spinner and the
 * loading view. Each END_UPDATE message from the section then loads items into the adapter, adds
 * the header once and starts the ad manager. Scroll callbacks track the first visible row, fetch
 * more items near the end and ask for ads when scrolling stops. adAssets maps a list position to
 * the ad placed there and is replayed into the adapter after each reload that is not a refresh.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.DynamicViewPagerAdapter;
import flipboard.gui.FLSliderHider;
import flipboard.gui.FLTextView;
import flipboard.gui.NoContentView;
import flipboard.gui.PagerTransformer;
import flipboard.gui.PullToRefreshVerticalViewPager;
import flipboard.gui.SmartScrollingListView;
import flipboard.gui.section.scrolling.header.HeaderView;
import flipboard.gui.section.scrolling.header.SectionCover;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.FLObject;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.swiperefresh.FLSwipeProgressBar;
import flipboard.swiperefresh.SwipeRefreshLayout;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import flipboard.service.FLAdManager$Message;
import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.FLSliderHider$ScrollTrackingType;
import flipboard.gui.FLSliderHider$OnPositionChangedListener;
import flipboard.service.Section$Message;

/**
 * Acts as its own click, item-click, pull-to-refresh and section observer, so each of those
 * registrations passes this.
 */
public class SectionFragmentScrolling extends FlipboardFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, Observer {
    NoContentView noContentView;
    SmartScrollingListView listView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public PullToRefreshVerticalViewPager viewPager;
    Section section;
    SectionScrollingAdapter adapter;
    HeaderView headerView;
    private SectionCover sectionCover;
    private DynamicViewPagerAdapter viewPagerAdapter;
    FrameLayout headerContainer;

    /**
     * Keyed by the adapter position where an ad was placed; cleared on refresh updates and
     * otherwise re-inserted after each reload.
     */
    SparseArray<FLAdManager.AdAsset> adAssets;
    FLSliderHider sliderHider;
    FLSwipeProgressBar swipeProgressBar;
    /**
     * Makes sure the header view and its spacer are added once, on the first update that has
     * items, and only when the fragment is not a tab.
     */
    boolean headerAdded = false;
    boolean isTab = false;
    /**
     * Starts at -1, so the first onScroll always counts as a change and reports a first visible
     * page to the ad manager.
     */
    int firstVisibleItem = -1;
    int visibleItemCount;
    FLAdManager adManager;
    /**
     * Created lazily in initAdManager and removed in both onDestroyView and onDestroy; null means
     * no observer is registered.
     */
    private volatile Observer<FLAdManager, FLAdManager$Message, Object> adObserver;
    /**
     * First visible row at the last idle stop that reported to the ad manager; it starts at 0, so
     * an idle stop at row 0 reports nothing until another row has been reported first.
     */
    int lastAdPage;
    /**
     * Stops setupSectionCover from rebuilding the pager adapter more than once.
     */
    private boolean coverBound;

    /**
     * Looks the section up on the current user and always creates a non-tab fragment.
     */
    public static SectionFragmentScrolling newInstanceById(String sectionId) {
        return newInstance(FlipboardManager.instance.user.findSection(sectionId), false);
    }

    /**
     * Stores the section id and tab flag in the arguments as well as in fields, because onCreate
     * reads them back from the arguments, including when the fragment is recreated.
     */
    public static SectionFragmentScrolling newInstance(Section item, boolean isTab) {
        SectionFragmentScrolling f = new SectionFragmentScrolling();
        f.section = item;
        f.isTab = isTab;

        Bundle args = new Bundle();
        args.putString("extra_section_id", item.getRemoteId());
        args.putBoolean("extra_is_tab", isTab);

        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String sectionId = getArguments().getString("extra_section_id");
            // Replaces any section set directly by newInstance with the user's section for the
            // stored id.
            section = FlipboardManager.instance.user.findSection(sectionId);
            isTab = getArguments().getBoolean("extra_is_tab", false);
        }
        // Subscribed here and removed in onDestroy, so update receives section messages for the
        // fragment's whole lifetime.
        section.addObserver(this);

        adAssets = new SparseArray<FLAdManager.AdAsset>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();

        sliderHider = new FLSliderHider();

        // The inflated root is the refresh layout itself; ButterKnife then fills viewPager from it
        // through the generated injector.
        swipeRefreshLayout = (SwipeRefreshLayout) View.inflate(context, R.layout.section_fragment_scrolling, null);
        ButterKnife.inject(this, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = new SmartScrollingListView(context);
        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        listView.setTopOffset(0);

        // The list sits inside a frame so that the header view and the no-content view can be
        // overlaid on top of it.
        headerContainer = new FrameLayout(context);
        headerContainer.addView(listView);

        viewPagerAdapter = new DynamicViewPagerAdapter();
        // Without a cover, the pager has a single page holding the list; setupSectionCover may
        // replace this adapter with a cover page followed by the list.
        viewPagerAdapter.addView(headerContainer);
        viewPager.setAdapter(viewPagerAdapter);

        // install the page transformer with reversed child drawing order
        VerticalViewPager pager = viewPager;
        PagerTransformer transformer = new PagerTransformer();
        // Page transformers are set only on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            pager.setPageTransformer(true, transformer);
        }

        viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Inflated with the container for its layout params but not attached; setupSectionCover
        // adds it as the first pager page only when the section has a cover.
        sectionCover = (SectionCover)inflater.inflate(R.layout.section_cover_scrolling, container, false);
        setupSectionCover();

        final Resources resources = getResources();
        final int progressBarFinalHeight = resources.getDimensionPixelSize(R.dimen.primary_tab_height);

        // adManager is assigned only in initAdManager, so the adapter receives whatever value it
        // holds at this moment, possibly null.
        adapter = new SectionScrollingAdapter(this, section,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((View) v.getTag()).getTag();
                        getResources();
                    }
                }, listView, adAssets, adManager);

        listView.setStickyHeaderTopOffset(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Ad work runs only when scrolling stops, and only once for each new first row, as
                // tracked by lastAdPage.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (adManager != null && lastAdPage != firstVisibleItem) {
                        tryCreateAndInsertAd();

                        // Passes the ad placed at the settled row, or null when no ad was recorded
                        // there.
                        final FLAdManager.AdAsset adAsset = adAssets.get(firstVisibleItem);
                        Ad ad = null;
                        if (adAsset != null) {
                            ad = adAsset.ad;
                        }
                        adManager.onPageSettled(firstVisibleItem, ad);

                        lastAdPage = firstVisibleItem;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                visibleItemCount = visibleCount;
                // onScroll fires repeatedly during a scroll, so the ad manager hears only about
                // actual changes of the first visible row.
                if (firstVisibleItem != firstVisible) {
                    if (adManager != null) {
                        adManager.setFirstVisiblePage(firstVisible);
                    }
                    firstVisibleItem = firstVisible;
                }

                FLSliderHider$OnListViewScrollEvent event = new FLSliderHider$OnListViewScrollEvent(absListView, firstVisible, visibleCount);

                if (headerView != null) {
                    headerView.onScrollEvent(event);
                }
                sliderHider.onListViewScroll(event);

                // More items are fetched only when no fetch is running, the section can still
                // grow, and it already has items.
                boolean isInfiniteScrollingEnabled =
                        !section.inProgress.get() &&
                                !section.isExhausted() &&
                                section.hasItems();

                // Counts the content rows from the first visible one onward, excluding header and
                // footer views; e.g. 40 rows with 1 header and 1 footer and the first visible at
                // 30 give 40 - 2 - 30 = 8, which fetches if the configured count is 8 or more.
                if (isInfiniteScrollingEnabled && totalCount - (listView.getFooterViewsCount() + listView.getHeaderViewsCount())  - firstVisible <= FlipboardManager.instance.getConfig().FeedFetchLoadMorePagesFromEndCount) {
                    section.fetchMore(false, null, null);
                }
            }
        });


        // In a tab, the refresh progress bar follows the slider position; outside a tab, only the
        // colors are set.
        if (isTab) {
            swipeRefreshLayout.setProgressBarHeight(progressBarFinalHeight);

            final int secondaryProgressBarHeight = progressBarFinalHeight - resources.getDimensionPixelSize(R.dimen.primary_tab_subhead_offset);
            sliderHider.setOffset(secondaryProgressBarHeight);
            sliderHider.addListener(new FLSliderHider$OnPositionChangedListener(FLSliderHider$ScrollTrackingType.LINEAR) {
                @Override
                public void onPositionChanged(int maxProgressBarHeight, int positionMin, int positionMax, int position, flipboard.gui.FLSliderHider sliderHider) {

                    // scrollProgress is 1 at position 0 and falls to 0 at positionMax; e.g.
                    // positionMax 100 and position 25 give positionY 75 and progress 0.75, and
                    // with a 40px subhead offset the bar height becomes positionMin - (int)(0.25 *
                    // -40) = positionMin + 10.
                    int positionY = positionMax - position;
                    float scrollProgress = (positionMax > 0 ? (float)positionY / positionMax : 0f);
                    int headerY = positionMin - (int) ((1.0f - scrollProgress) * (secondaryProgressBarHeight - progressBarFinalHeight));
                    swipeRefreshLayout.setProgressBarHeight(headerY);

                    // The subtitle is hidden once progress is 0.25 or below, but only for magazine
                    // sections that are not the primary TOC section and whose position is above 0.
                    float headerAlpha = scrollProgress  > 0.25f ? 1.0f : 0.0f;
                    if (!section.isMagazine() || section.isPrimaryTOCSection() || position <= 0) {
                        headerAlpha = 1.0f;
                    }
                    swipeRefreshLayout.setProgressBarSubtitleAlpha(headerAlpha);

                }
            });

            swipeRefreshLayout.setColorScheme(R.color.refresh_scrolling_color_1,
                    R.color.refresh_scrolling_color_2,
                    R.color.refresh_scrolling_color_3,
                    R.color.refresh_scrolling_color_4);
        } else {
            swipeRefreshLayout.setColorScheme(R.color.refresh_scrolling_color_1_non_tab,
                    R.color.refresh_scrolling_color_2_non_tab,
                    R.color.refresh_scrolling_color_1_non_tab,
                    R.color.refresh_scrolling_color_3_non_tab);
        }

        listView.getWrappedList().setHeaderDividersEnabled(false);
        listView.getWrappedList().setFooterDividersEnabled(false);


        // The footer spinner is shown only while the section may still load more; update adds or
        // removes it as that changes.
        if (!section.isExhausted()) {
            swipeProgressBar = createSwipeProgressBar();
            listView.addFooterView(swipeProgressBar);
        }

        noContentView = (NoContentView) LayoutInflater.from(context).inflate(R.layout.no_content_view, headerContainer, false);
        noContentView.setSection(section);
        noContentView.setVisibility(View.GONE);
        headerContainer.setBackgroundColor(resources.getColor(R.color.no_content_background));
        headerContainer.addView(noContentView);

        // The loading view covers the list until the first update with items hides it.
        noContentView.setLoading(true);
        noContentView.setVisibility(View.VISIBLE);

        ((FlipboardActivity) getActivity()).fragmentRegistry.register(this);

        return swipeRefreshLayout;
    }

    /**
     * Builds a spinner already in the refreshing state, always with the non-tab colors, for use as
     * the list footer.
     */
    final FLSwipeProgressBar createSwipeProgressBar () {
        FLSwipeProgressBar swipeProgressBar = new FLSwipeProgressBar(getActivity());
        Resources resources = swipeProgressBar.getResources();
        swipeProgressBar.indicator.setColors(
                resources.getColor(R.color.refresh_scrolling_color_1_non_tab),
                resources.getColor(R.color.refresh_scrolling_color_2_non_tab),
                resources.getColor(R.color.refresh_scrolling_color_1_non_tab),
                resources.getColor(R.color.refresh_scrolling_color_3_non_tab));
        swipeProgressBar.setRefreshing(true);
        return swipeProgressBar;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        section.removeObserver(this);


        // Removes the ad observer if onDestroyView has not already done so, then sets the ad
        // manager's active page to -1.
        if (adManager != null) {
            if (adObserver != null) {
                adManager.removeObserver(adObserver);
                adObserver = null;
            }
            adManager.setActivePage(-1, false);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With the adapter cleared, a later END_UPDATE runnable skips loading items, because it
        // checks the adapter for null first.
        adapter = null;
        ((FlipboardActivity) getActivity()).fragmentRegistry.unregister(this);
        if (adManager != null && adObserver != null) {
            adManager.removeObserver(adObserver);
            adObserver = null;
        }
    }

    @Override
    public void onClick(View view) {
        FeedItem feedItem = (FeedItem) view.getTag();

        AndroidUtil.openItem(((FlipboardActivity) getActivity()), section, feedItem);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the row id, not the position, as the adapter index, and ignores ids outside the
        // adapter's range.
        if (l >= 0 && l < adapter.getCount()) {

            FeedItem item = adapter.getFeedItem((int) l);

            // Audio items toggle: a click pauses the item if it is the one currently playing,
            // otherwise it starts playing.
            if (item.isAudio()) {
                if (item.equals(FlipboardManager.instance.getAudioManager().getCurrentItem()) && FlipboardManager.instance.getAudioManager().isPlaying()) {
                    FlipboardManager.instance.getAudioManager().pause("pauseFromTimeline");
                } else {
                    FlipboardManager.instance.getAudioManager().play(item, section, "playFromTimeline");
                }
            } else if (item.isSection()) {
                // Section items open their first linked section, and pagebox items do nothing.
                SocialHelper.openSection(new Section(item.sectionLinks.get(0)), (FlipboardActivity) getActivity(), null);
            } else if (!item.isPagebox()){
                AndroidUtil.openItem(((FlipboardActivity) getActivity()), section, item);
            }
        }
    }

    /**
     * Called from onCreateView and after every update, so a cover that appears later still gets
     * bound; it swaps in a two-page adapter with the cover first and the list second.
     */
    void setupSectionCover() {
        if (section.hasCover() && !coverBound) {
            sectionCover.setItem(section);
            viewPagerAdapter = new DynamicViewPagerAdapter();
            viewPagerAdapter.addView(sectionCover);
            viewPagerAdapter.addView(headerContainer);
            viewPager.setAdapter(viewPagerAdapter);
            coverBound = true;
        }
    }

    /**
     * Starts a new fetch unless one is already running, in which case the indicator stops at once;
     * otherwise the END_UPDATE handling in update stops it.
     */
    @Override
    public final void onRefresh() {
        if (section != null) {
            if (!section.inProgress.get()) {
                section.fetchNew(true);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Does nothing until the section has items, so tryCreateAndInsertAd can still find adManager
     * null after calling it. The manager is created once, the observer whenever it is null, and
     * the request for the first visible row with 0 is made only when the manager was just created.
     */
    private void initAdManager() {
        if (section.hasItems()) {
            boolean adManagerDidInsertAdZero = false;
            if (adManager == null) {
                adManager = FLAdManager.create(section.getRemoteId());
                adManagerDidInsertAdZero = true;
            }

            if (adObserver == null) {
                adObserver = new Observer<FLAdManager, FLAdManager$Message, Object>() {
                    @Override
                    public final void update(FLAdManager flAdManager, FLAdManager$Message message, Object obj) {
                        switch (message) {
                            case AD_RECEIVED:
                                // The insertion is posted to the UI thread, and readiness is
                                // checked again there before inserting.
                                FlipboardManager.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adManager.isAdReady()) {
                                            tryCreateAndInsertAd();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                };
                adManager.addObserver(adObserver);
            }

            if (adManagerDidInsertAdZero) {
                adManager.requestAd(firstVisibleItem, 0);
            }
        }
    }

    /**
     * Inserts at most one ad per call, at the page the ad manager returns for the last visible
     * row.
     */
    void tryCreateAndInsertAd() {
        if (adManager == null) {
            initAdManager();
        }

        boolean adCreated = false;
        if (adManager != null) {
            adapter.getCount();
            adCreated = adManager.isAdReady();
        } else {
            Log.main.print("tryCreateAndInsertAd: unable to init ads %t");
        }

        if (adCreated) {
            int firstVisibleItemWithAdOffset = firstVisibleItem;
            int visiblePageCount = visibleItemCount;
            int pageCount = adapter.getCount();
            // E.g. a first visible row of 10 with 3 visible rows gives a last visible row of 12,
            // which is passed together with the adapter's count.
            int lastVisibleItem = firstVisibleItemWithAdOffset + visiblePageCount - 1;
            FLAdManager.AdAsset adAsset = adManager.getAdAsset(lastVisibleItem, pageCount);
            // Ads whose page lies beyond the current item count are skipped.
            if (adAsset != null && adAsset.ad.getPage() <= pageCount) {
                final int insertPageIndex = adAsset.ad.getPage();
                // The asset is recorded even when it has no content; only assets with content get
                // a generated feed item in the adapter.
                adAssets.put(insertPageIndex, adAsset);
                if (adAsset.content != null) {
                    FeedItem generatedFeedItem = createAdItem();
                    adapter.insertItem(insertPageIndex, generatedFeedItem);
                }
                adAssets.put(insertPageIndex, adAsset);
            }
        }
    }

    /**
     * Builds the placeholder feed item of type "ad" that the adapter receives at an ad's position,
     * using the section's service.
     */
    FeedItem createAdItem() {
        FeedItem generatedFeedItem = new FeedItem();
        generatedFeedItem.type = "ad";
        generatedFeedItem.service = section.tocSection.service;
        return generatedFeedItem;
    }

    /**
     * Only END_UPDATE is handled; the message comes from the second argument and the extra data,
     * an FLObject, from the third.
     */
    @Override
    public final void update(Object o, Object fromO, Object msg) {
        final Section section = (Section) o;
        if ((Section$Message) fromO == Section$Message.END_UPDATE) {

            // The view changes are posted to the UI thread, while stopping the refresh and
            // initializing ads below run right away on the calling thread.
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the footer spinner in step with whether the section can still load
                    // more items.
                    if (section.isExhausted()) {
                        if (swipeProgressBar != null) {
                            listView.removeFooterView(swipeProgressBar);
                            swipeProgressBar = null;
                        }
                    } else {
                        if (swipeProgressBar == null) {
                            swipeProgressBar = createSwipeProgressBar();
                            listView.addFooterView(swipeProgressBar);
                        }
                    }

                    if (adapter != null && section.hasItems()) {

                        // Ad items are inserted again below after this reload, unless the update
                        // was a refresh.
                        adapter.loadItems(section.items);

                        if (!isTab && !headerAdded) {
                            headerAdded = true;
                            // Picks the topic or profile header layout when they apply, otherwise
                            // the plain section header.
                            int headerResourceId = section.isTopic() ? R.layout.section_header_topic :
                                    section.isProfile() ? R.layout.section_header_profile :
                                            R.layout.section_header;

                            headerView = (HeaderView) LayoutInflater.from(getActivity()).inflate(headerResourceId, headerContainer, false);
                            headerView.setItem(section);
                            View view = headerView.getView();
                            headerContainer.addView(view);
                            // spacer in the list that keeps the items below the overlaid header
                            final View spacerView = new View(getActivity());
                            // The spacer starts at the header's measured height, which can be 0
                            // before layout, and the layout listener below keeps it equal to the
                            // header's laid-out height.
                            spacerView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, view.getMeasuredHeight()));
                            listView.addHeaderView(spacerView);
                            if (headerResourceId == R.layout.section_header) {
                                ((FLTextView) view.findViewById(R.id.descriptionTextView)).setText(section.getDisplayTitle());
                            }

                            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    spacerView.getLayoutParams().height = bottom - top;
                                }
                            });
                        }

                        // The adapter is attached once, on the first update with items, after any
                        // header views have been added.
                        if (listView.getWrappedList().getAdapter() == null) {
                            listView.setAdapter(adapter);
                        }


                        noContentView.setLoading(false);
                        noContentView.setVisibility(View.GONE);

                        setupSectionCover();

                        // A refresh discards the stored ad positions; otherwise each stored ad
                        // with content is inserted again at its recorded position, in ascending
                        // key order.
                        if (((FLObject) msg).getBoolean("refresh")) {
                            adAssets.clear();
                        } else {
                            for (int i = 0; i < adAssets.size(); i++) {
                                int position = adAssets.keyAt(i);
                                // get the object by the key.
                                FLAdManager.AdAsset obj = adAssets.get(position);
                                if (obj.content != null) {
                                    FeedItem generatedFeedItem = createAdItem();
                                    adapter.insertItem(position, generatedFeedItem);
                                }
                            }
                        }
                    }
                }
            });

            // Runs for every END_UPDATE, so the pull-to-refresh indicator stops even when no items
            // arrived.
            swipeRefreshLayout.setRefreshing(false);

            // Called on each update; the manager and observer are created only once, and the call
            // returns early while the section has no items.
            initAdManager();
        }
    }
}
