/*
 * onCreate resolves the section from the arguments, and onCreateView builds the flipper and
 * scrubber, registers observers on the section, the user and the app state, then either feeds the
 * section's items to processNewItems or shows a loading page and refreshes. processNewItems drops
 * items already shown, invisible or hidden, queues the rest as pending (in front) or ungrouped (at
 * the end), and addPages hands a snapshot to a background task that cuts groups with createGroup.
 * The groups list and the flipper's SectionPage views must stay paired index for index:
 * insertGroup, tryInsertAdPage, insertCoverPage, loadProfileSidebar and nukeOldPages change both,
 * and checkViewGroupCount reports drift. onDestroyView detaches the observers and nulls flipViews
 * and scrubber, which is why most methods test flipViews first.
 */
package flipboard.gui.section;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.NoContentView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.AdItem;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.gui.item.PageboxView;
import flipboard.gui.item.TabletItem;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Invite;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SectionPageTemplate$Area;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.service.audio.FLAudioManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppStateHelper;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import net.hockeyapp.android.ExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows a section page by page on tablets: the section's items are put into groups (one group a
 * page, laid out by a page template) in the background, a few pages at a time, and flipped through
 * in a SectionTabletView. It follows the section's updates (new items, cover, sidebar, invites),
 * inserts ad pages, and reports the reading session.
 */
public class SectionFragment extends FlipboardFragment implements SectionScrubber.ScrubberListener, ViewPager.OnPageChangeListener {

    /** Item types that have their own rich views rather than being shown as a plain post. */
    public static final Set<String> richItemTypes = new HashSet<String>(Arrays.asList("audio", "video", "album", "image", "status", "section"));
    static final Log log = Log.getLog("section");
    /** Pages more than this far behind the front page are dropped. */
    private static final int MAX_PAGES_BEHIND = 30;
    /** Fewer items than this waiting to be grouped makes the section fetch more. */
    private static final int MIN_UNGROUPED_ITEMS = 10;
    /**
     * Filled by getBackupTemplate on first use and shared by all instances; it stays null while no
     * template has exactly one area.
     */
    private static SectionPageTemplate backupTemplate;

    /**
     * The same object as uiRunner: both read the singleton when the fragment is constructed.
     */
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /** Runs the tasks others post to this screen. */
    public final FlipboardManager uiRunner = FlipboardManager.instance;
    /**
     * Set in onCreate through getOrCreateSection from the "sid" argument; later methods read it
     * without a null check.
     */
    public Section section;
    /**
     * Set in onCreateView from getActivity(), so code running before the view exists cannot use
     * it.
     */
    public FragmentActivity activity;
    public View rootView;
    /**
     * Null before onCreateView and after onDestroyView; posted tasks check it before touching
     * pages.
     */
    public FlipTransitionViews flipViews;
    /**
     * Nulled in onDestroyView with flipViews; every use checks it for null.
     */
    public SectionScrubber scrubber;
    ContentLoadingProgressBar loadingIndicator;
    /**
     * Set only when the section had no items as the view was made; dismissFetchProgress turns it
     * into a no-content view if the fetch leaves the section empty, and hideLoadingPage clears it.
     */
    NoContentView loadingPage;
    /**
     * The flipper container holding the loading page, kept so hideLoadingPage removes exactly that
     * container.
     */
    private FlippingContainer loadingPageContainer;
    public View drawerHintView;
    public CoverSectionItemTablet coverSectionItem;

    /** The groups on the pages, page i showing group i. */
    public final List<Group> groups = new ArrayList<Group>();
    /** Items not yet on a page, in feed order. */
    final List<FeedItem> ungroupedItems = new ArrayList<FeedItem>();
    /** New items that go in front of the pages already made. */
    final List<FeedItem> pendingItems = new ArrayList<FeedItem>();
    /** Items shown before the section's own, from a debug refresh. */
    public List<FeedItem> extraItems;
    public List<FeedItem> syntheticItems;
    /** Sidebar groups (pageboxes) not yet shown on a page. */
    final List<SidebarGroup> sidebarGroups = new ArrayList<SidebarGroup>();
    /**
     * True while a pagination run is claimed. addPages clears it itself only when it has nothing
     * to group; otherwise the task it starts must clear it, or no later call to addPages does
     * anything.
     */
    final AtomicBoolean paginating = new AtomicBoolean();
    public Group appCoverGroup;
    /**
     * Set by insertCoverPage from section.coverItem; hasMatchingItem compares the front page
     * against it.
     */
    public FeedItem coverItem;

    /**
     * Index into both groups and the flipper's pages; re-read from flipViews.getCurrentViewIndex
     * after inserts or removals in front of it.
     */
    public int currentPageIndex;
    /**
     * The last count passed to setScrubberPageCount, kept even while there is no scrubber.
     */
    public int pageCount;
    public int cartViewCount;
    /**
     * Set by startRefresh and cleared by dismissFetchProgress.
     */
    public boolean isRefreshing;
    public boolean refreshRequested;
    /**
     * Set again by every refreshSection call.
     */
    boolean refreshUiOnUpdate = true;
    /**
     * True only for the cover stories section on the home feed's first launch; onFirstFlipDone
     * clears it.
     */
    boolean showOnboarding;
    /**
     * A magazine never gets a section ad manager in insertGroup.
     */
    boolean isMagazine;
    /**
     * True when either of the two launch flag arguments was set.
     */
    boolean launchedFromThirdParty;
    /** New items arrived at the start while reading; the end page offers to flip back to them. */
    boolean deferredFlip;
    /** The section's end page is there, so no second one is added. */
    boolean hasLoaded;
    /** Old pages were dropped, so the pages no longer start at the section's start. */
    public boolean sectionHasGap;
    /** The last fetch left the section without items. */
    public boolean hasErrorState;
    /** State saved by the activity for this section, applied when the view is made. */
    public Bundle savedStateBundle;
    /** The page to go back to, from the saved state; 0 when there is none. */
    private int restorePage;
    /**
     * Makes setCurrentPage post the onboarding task once per fragment.
     */
    private boolean onboardingAdded;
    /** Cancels the hop that hints at flipping; null when none is pending. */
    CancellationSignal hopTask;

    /**
     * Created lazily by the first insertGroup call for a section that is not a magazine.
     */
    public FLAdManager adManager;
    /** Listens for ads of adManager and inserts their pages; null while there is no ad manager. */
    public Observer pageLoader;
    /**
     * One ad manager per franchise id, made when a franchise's first group is inserted; the key
     * check keeps later groups of that franchise from making another.
     */
    final Map<String, FLAdManager> franchiseAdManagers = new HashMap<String, FLAdManager>();
    public FLAudioManager audioManager;
    /**
     * Removed from audioManager and nulled in onDestroyView.
     */
    public Observer audioObserver;
    /**
     * clearPages casts this to SectionFragment$2, so it must be set to that type before clearPages
     * first runs.
     */
    private Observer sectionObserver;
    private Observer<User, User$Message, Object> userObserver;
    private Observer appStateObserver;
    /**
     * The franchise of the front page; setCurrentPage reports an exit through endFranchise when
     * the front page leaves it.
     */
    private GroupFranchiseMeta currentFranchise;
    /**
     * Start of the running session in milliseconds, 0 when none; beginSession and endSession use 0
     * to turn repeated calls into no-ops.
     */
    private long sessionStart;
    /**
     * The launch start time from the arguments, or the time of onCreate when the key is absent; it
     * goes to the pre-draw listener.
     */
    private long startTime;
    /**
     * Its "source" string is reported on entering, and the bundle goes with every refresh fetch.
     */
    private Bundle sourceBundle;
    /**
     * The page the flipper last settled on; onPageScrollStateChanged takes the flip direction and
     * distance from it.
     */
    private int lastSettledIndex;

    /**
     * A fragment for the section with the given id. ownActivity is set when it fills its own
     * activity rather than a tab.
     */
    public static SectionFragment newInstance(String sectionId, boolean ownActivity, boolean launchedFromSamsung, boolean launchedBySstream, long startTime, Bundle source) {
        // Everything goes into the arguments bundle, which the system keeps when it recreates the
        // fragment, so onCreate reads its setup from there rather than from fields.
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putString("sid", sectionId);
        args.putBoolean("own_activity", ownActivity);
        args.putBoolean("extra_launched_from_samsung", launchedFromSamsung);
        args.putBoolean("launched_by_sstream", launchedBySstream);
        args.putLong("extra_intent_start_time", startTime);
        args.putBundle("extra_content_discovery_from_source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        section = flipboardManager.user.getOrCreateSection(args.getString("sid"));
        launchedFromThirdParty = args.getBoolean("extra_launched_from_samsung") || args.getBoolean("launched_by_sstream");
        // With no start time given, the time of onCreate is used.
        startTime = args.getLong("extra_intent_start_time", System.currentTimeMillis());
        sourceBundle = args.getBundle("extra_content_discovery_from_source");
        isMagazine = section.isMagazine();
        // Onboarding needs both: this is the cover stories section and the home feed is on its
        // first launch.
        showOnboarding = section.isCoverStories() && BundledHomeFeedOnboarding.isInHomeFeedFirstLaunch();
        // A saved state from the system replaces a bundle the activity may have set; without one,
        // the activity's bundle stays.
        if (savedInstanceState != null) {
            savedStateBundle = savedInstanceState;
        }
        audioManager = flipboardManager.getAudioManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.section_fragment_tablet, container, false);
        flipViews = new SectionTabletView(activity, this);
        ((ViewGroup) rootView.findViewById(R.id.flip_container)).addView(flipViews);
        flipViews.setOnPageChangeListener(this);
        flipViews.setOnTouchListener(new SectionFragment$10(this));
        // The listener is given the launch start time read in onCreate.
        flipViews.getViewTreeObserver().addOnPreDrawListener(new SectionFragment$12(this, startTime));
        scrubber = (SectionScrubber) rootView.findViewById(R.id.section_scrubber);
        scrubber.setScrubberListener(this);
        loadingIndicator = (ContentLoadingProgressBar) rootView.findViewById(R.id.loading_indicator);
        drawerHintView = rootView.findViewById(R.id.drawer_hint);

        // Observers attached here are detached in onDestroyView, so a view made again registers
        // them once more without copies from the old view.
        section.addObserver(sectionObserver = new SectionFragment$2(this));
        // items the user hides leave the pages at once
        flipboardManager.user.attachObserver(userObserver = (user, message, arg) -> {
            // A rebuild is needed only when muted authors change and there are items; it is posted
            // to the UI thread because it touches views.
            if (message == User$Message.MUTED_AUTHORS_CHANGED && section.hasItems()) {
                flipboardManager.runOnUiThread(() -> {
                    // clearPages empties groups and item lists first; otherwise processNewItems
                    // would find every id known and add nothing.
                    clearPages();
                    processNewItems(section.getItems(), false);
                });
            }
        });
        AppStateHelper.getInstance().addObserver(appStateObserver = new SectionFragment$3(this));
        if (savedStateBundle != null) {
            // getInt gives 0 without the key, which setCurrentPage reads as nothing to restore.
            restorePage = savedStateBundle.getInt("current_page");
        }
        // a view made again (after the old one was dropped) starts from the section's items
        clearPages();
        // With items, pages are made at once; groups is empty after clearPages, so addPages gets
        // reset true.
        if (section.hasItems()) {
            processNewItems(section.getItems(), false);
        } else {
            // The no-content view starts in its loading state and waits for the refresh below.
            loadingPage = (NoContentView) inflater.inflate(R.layout.no_content_view, flipViews, false);
            loadingPage.setSection(section);
            loadingPage.setLoading(true);
            // on a page of its own, as every page in the flipper is one (SectionFragment$2$4)
            SectionPage loadingHolder = new SectionPage(activity, new Group(section, null, new ArrayList<FeedItem>()), section);
            loadingHolder.addItem(loadingPage);
            // The returned container is kept so hideLoadingPage can remove it later.
            loadingPageContainer = flipViews.insertView(0, loadingHolder);
            refreshSection();
        }
        // The hop is scheduled only for the onboarding case and runs 3 s later if the reader is
        // still on the first page.
        if (showOnboarding) {
            scheduleHop();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each observer added in onCreateView is removed here, so callbacks stop reaching this
        // fragment's views once they are gone.
        section.removeObserver(sectionObserver);
        flipboardManager.user.detachObserver(userObserver);
        AppStateHelper.getInstance().removeObserver(appStateObserver);
        if (audioManager != null && audioObserver != null) {
            audioManager.removeObserver(audioObserver);
            audioObserver = null;
        }
        // Only the page listener is detached; adManager keeps its value.
        if (adManager != null && pageLoader != null) {
            adManager.removeObserver(pageLoader);
        }
        // Nulling these marks the view as gone: posted tasks test them and then do nothing.
        flipViews = null;
        scrubber = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back into restorePage by onCreateView; setCurrentPage applies it on the first move
        // to page 0.
        outState.putInt("current_page", currentPageIndex);
    }

    /** The flipper, or null once the view is gone. */
    public final FlipTransitionViews getFlipViews() {
        return flipViews;
    }

    public final int getCurrentIndex() {
        return currentPageIndex;
    }

    /** The items of the page in front; empty before there are pages. */
    public final List<FeedItem> getCurrentItems() {
        // Covers both an empty groups list and an index left past the end after groups shrank.
        return currentPageIndex < groups.size() ? groups.get(currentPageIndex).items : Collections.<FeedItem>emptyList();
    }

    public final int getPageWidth() {
        // Before layout the flipper's width is 0, so the screen width is used until it is
        // measured; the same holds for the height below.
        return flipViews != null && flipViews.getWidth() > 0 ? flipViews.getWidth() : AndroidUtil.getScreenWidth();
    }

    public final int getPageHeight() {
        return flipViews != null && flipViews.getHeight() > 0 ? flipViews.getHeight() : AndroidUtil.getScreenHeight(activity);
    }

    /** The one-area template used for single item pages (cover, refresh, ads). */
    public static SectionPageTemplate getBackupTemplate() {
        // Searched once: the first template with exactly one portrait area (getAreas(true)) is
        // cached. If none has one area, the search runs again on every call and null is returned.
        if (backupTemplate == null) {
            for (SectionPageTemplate template : FlipboardApplication.instance.sectionPageTemplates) {
                if (template.getAreas(true).size() == 1) {
                    backupTemplate = template;
                    break;
                }
            }
        }
        return backupTemplate;
    }

    static FlipboardActivity getFlipboardActivity(SectionFragment fragment) {
        // Casts getActivity(), which is null once the fragment is detached; a host that is not a
        // FlipboardActivity makes the cast throw ClassCastException.
        return (FlipboardActivity) fragment.getActivity();
    }

    static FlipboardActivity getHostContext(SectionFragment fragment) {
        // Uses the activity field set in onCreateView, not getActivity().
        return (FlipboardActivity) fragment.activity;
    }

    /** The activity that shows the onboarding page, null when the fragment has none. */
    static FragmentActivity getOnboardingHost(SectionFragment fragment) {
        return fragment.getActivity();
    }

    static SectionFragment getOnboardingOwner(SectionFragment fragment) {
        return fragment;
    }

    // ---- items, groups and pages

    /**
     * Takes the section's items: those not seen before and not hidden by the user go in front of
     * the pages (atStart, after a refresh) or after them, and pages are made for them.
     */
    public final void processNewItems(List<FeedItem> items, boolean atStart) {
        // Items are known by their ids (FeedItem has equals but no hashCode).
        List<FeedItem> shown = new ArrayList<FeedItem>(ungroupedItems);
        // Items on a page, waiting to be grouped, pending in front, or the source item of a
        // franchise all count as shown, so a repeated update adds only items not seen yet.
        shown.addAll(pendingItems);
        for (Group group : groups) {
            shown.addAll(group.items);
            if (group.origin != null) {
                shown.add(group.origin.item);
            }
        }
        // A set of ids makes the check linear: n shown and m incoming items cost about n + m
        // lookups rather than n times m comparisons.
        Set<String> known = new HashSet<String>();
        for (FeedItem item : shown) {
            known.add(item.id);
        }
        List<FeedItem> fresh = new ArrayList<FeedItem>();
        for (FeedItem item : items) {
            // An item without id never matches, so it is taken unless invisible or hidden. E.g. an
            // update with A and B already on pages and a new C adds only C.
            if ((item.id == null || !known.contains(item.id)) && !item.isInvisible() && !section.isItemHidden(item)) {
                fresh.add(item);
            }
        }
        // New items from a refresh go in front only when pages exist; with no pages yet they
        // become the first ungrouped items. addAll at 0 puts this batch ahead of any batch still
        // pending.
        if (atStart && !groups.isEmpty()) {
            pendingItems.addAll(0, fresh);
            if (!fresh.isEmpty()) {
                // deferredFlip is set only when the refresh brought something new.
                deferredFlip = true;
            }
        } else {
            ungroupedItems.addAll(fresh);
        }
        // reset is true only while there are no pages, so the first pages restart the flipper;
        // with nothing fresh, addPages may still group older items or ask for more.
        addPages(groups.isEmpty(), false);
    }

    /**
     * Makes the next pages in the background: the pending new items in front, else the next
     * ungrouped items. reset starts the flipper again at the first (or, with keepPosition, the
     * restored) page. Only one run at a time.
     */
    public final void addPages(boolean reset, boolean keepPosition) {
        // getAndSet checks and claims in one step, so of two calls in a row only the first starts
        // a run; the second returns and its work waits for a later call.
        if (paginating.getAndSet(true)) {
            return;
        }
        // Pending items come first: while any are pending, no pages are added at the end.
        boolean atStart = !pendingItems.isEmpty();
        List<FeedItem> source = atStart ? pendingItems : ungroupedItems;
        // Nothing to group, and no task will clear the flag, so it is released here before asking
        // for more items.
        if (source.isEmpty()) {
            paginating.set(false);
            fetchMoreIfNeeded();
            return;
        }
        // The task gets a copy of the items to work from; the live source list goes with it as the
        // last argument.
        ArrayList<FeedItem> sorted = new ArrayList<FeedItem>(source);
        // Pages at the end see all existing groups before them, so createGroup avoids repeating
        // the last template; pages at the start see only the first group.
        List<Group> preceding = atStart ? new ArrayList<Group>() : new ArrayList<Group>(groups);
        if (atStart && !groups.isEmpty()) {
            // the first pages stay the first: new pages never make a second cover
            preceding.add(groups.get(0));
        }
        // Each run starts with a fresh, empty franchise list.
        flipboardManager.runInBackground("SectionFragment:addPages", new SectionFragment$18(this, sorted, preceding, atStart, new ArrayList<GroupFranchiseMeta>(), reset, keepPosition, source));
    }

    /** Items of the feed's top stories go first, the rest keep their order. */
    public final void reorderTopStories(List<FeedItem> items) {
        // Stable: e.g. [a, T1, b, T2] becomes [T1, T2, a, b]. Null entries are never taken as top
        // stories.
        List<FeedItem> top = new ArrayList<FeedItem>();
        for (FeedItem item : items) {
            if (item != null && item.topStory) {
                top.add(item);
            }
        }
        items.removeAll(top);
        items.addAll(0, top);
    }

    /**
     * Takes items from the front of the list for the next page: the template (of those with at
     * most that many areas) whose areas suit the items best, not the same as the page before. With
     * allowPartial a page of one item is made when no template can be filled; otherwise null is
     * returned, to wait for more items.
     */
    public final Group createGroup(List<FeedItem> items, List<Group> preceding, List<GroupFranchiseMeta> franchiseMetas, int pageWidth, int pageHeight, boolean allowPartial) {
        // Empty input gives null, which ends loops such as the one in buildFranchiseGroups.
        if (items.isEmpty()) {
            return null;
        }
        // A square page counts as portrait.
        boolean portrait = pageHeight >= pageWidth;
        // The previous page's template is skipped below, so neighbouring pages do not share a
        // layout unless only one candidate exists.
        SectionPageTemplate previous = preceding.isEmpty() ? null : preceding.get(preceding.size() - 1).template;
        // A template forced in the settings replaces all candidates; with one candidate the repeat
        // rule no longer applies.
        List<SectionPageTemplate> candidates = SettingsFragment.forcedSectionTemplate != null
                ? Collections.singletonList(SettingsFragment.forcedSectionTemplate) : FlipboardApplication.instance.sectionPageTemplates;
        SectionPageTemplate best = null;
        float bestScore = -1;
        // An item that wants a full page skips scoring and gets the backup template alone, even
        // without allowPartial.
        if (!items.get(0).wantsFullPage) {
            for (SectionPageTemplate template : candidates) {
                List<SectionPageTemplate$Area> areas = template.getAreas(portrait);
                // A template needs at least as many items as it has areas; with fewer items than
                // every template's areas, best stays null.
                if (areas.isEmpty() || areas.size() > items.size() || (template == previous && candidates.size() > 1)) {
                    continue;
                }
                float score = 0;
                for (int i = 0; i < areas.size(); i++) {
                    // Item i is scored against area i, so the order of the items decides where
                    // each one goes.
                    score += Group.computeScore(pageWidth, pageHeight, areas.get(i), section, items.get(i), portrait);
                }
                // the mean, with a small bonus for each item placed
                score = score / areas.size() + 2 * areas.size();
                // E.g. two areas scoring 6 and 4 give 5 + 4 = 9; three areas scoring 3 each give 3
                // + 6 = 9. On a tie the earlier template stays, since only a strictly higher score
                // wins.
                if (score > bestScore) {
                    bestScore = score;
                    best = template;
                }
            }
        }
        if (best == null) {
            // Without a fitting template and without allowPartial, null tells the caller to wait
            // for more items; items is left untouched.
            if (!allowPartial && !items.get(0).wantsFullPage) {
                return null;
            }
            // The backup template can itself be null.
            best = getBackupTemplate();
        }
        // A null template takes one item.
        int areaCount = best != null ? best.getAreas(portrait).size() : 1;
        // subList is a view of items, so clearing it removes the taken items from the caller's
        // list; the group gets a copy made before the clear.
        List<FeedItem> taken = items.subList(0, Math.min(items.size(), areaCount));
        Group group = new Group(section, best, new ArrayList<FeedItem>(taken));
        taken.clear();
        // Only the first meta in the list is used.
        if (!franchiseMetas.isEmpty()) {
            group.franchiseMeta = franchiseMetas.get(0);
        }
        return group;
    }

    /** The pages of a franchise (a group item): its items grouped like the section's own. */
    static List<Group> buildFranchiseGroups(SectionFragment fragment, FeedItem groupItem, List<Group> preceding) {
        List<Group> result = new ArrayList<Group>();
        // A group item without sub-items gives no pages.
        if (groupItem.items == null) {
            return result;
        }
        GroupFranchiseMeta meta = new GroupFranchiseMeta(groupItem);
        // Copied so that createGroup's removals leave groupItem.items as it was.
        List<FeedItem> items = new ArrayList<FeedItem>(groupItem.items);
        List<Group> before = new ArrayList<Group>(preceding);
        Group group;
        // allowPartial is true, so each round takes at least one item and the loop ends only when
        // items is empty; before grows with every group so consecutive pages avoid the same
        // template.
        while ((group = fragment.createGroup(items, before, Collections.singletonList(meta), fragment.getPageWidth(), fragment.getPageHeight(), true)) != null) {
            group.origin = meta;
            result.add(group);
            before.add(group);
        }
        return result;
    }

    /** A page for the group, its items set up later by the caller. */
    public final SectionPage createPage(Context context, Group group) {
        SectionPage page = new SectionPage(context, group, section);
        page.fragment = this;
        // A group that already has a sidebar group gets its pagebox here; updateSidebar covers
        // only groups whose sidebarGroup is still null.
        if (group.sidebarGroup != null) {
            page.addItem(createPagebox(context, group.sidebarGroup));
        }
        return page;
    }

    /** The view of a pagebox: a grid of its items for the "pageboxGrid" kind, else follow suggestions. */
    static View createPagebox(Context context, SidebarGroup sidebarGroup) {
        // Any type other than "pageboxGrid" gets the suggested-follow layout.
        boolean grid = "pageboxGrid".equals(sidebarGroup.getPageboxHints().type);
        // The root of both layouts must be a PageboxView, or the cast below throws.
        View pagebox = View.inflate(context, grid ? R.layout.pagebox_grid : R.layout.pagebox_suggested_follow, null);
        ((PageboxView) pagebox).setPagebox(sidebarGroup);
        return pagebox;
    }

    /**
     * An item's flip button opens the inline flip controller; a long press opens the item's share
     * options, or in developer mode the item debug menu.
     */
    final void setupItemView(final ViewGroup itemView) {
        View flipButton = itemView.findViewById(R.id.post_item_flip);
        // Items without a flip button still get the long press below.
        if (flipButton != null) {
            flipButton.setOnClickListener(new SectionFragment$24(this, itemView));
        }
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Developer mode gets the item debug menu in place of the share options.
                if (flipboardManager.developerMode) {
                    FLAlertDialogFragment menu = new FLAlertDialogFragment();
                    menu.items = new String[]{"JSON explorer", "Regroup", "Print scores", "Force relayout", "Pick layout", "Reset pages", "Share options"};
                    menu.listener = new SectionFragment$33(SectionFragment.this, flipViews, view);
                    menu.show(getActivity().getSupportFragmentManager(), "debug_item");
                } else {
                    // The cast requires the long-pressed view to be a TabletItem.
                    SocialHelper.showShareOptions((FlipboardActivity) getActivity(), section, ((TabletItem) view).getItem());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    static SectionPage buildPage(SectionFragment fragment, Context context, Group group) {
        return fragment.createPage(context, group);
    }

    /** The page that shows the onboarding message with the given string. */
    public final View createOnboardingPage(int messageId) {
        // Built from the activity field, so it works only after onCreateView.
        TextView message = new TextView(activity);
        message.setGravity(Gravity.CENTER);
        message.setText(messageId);
        return message;
    }

    /**
     * Puts the group at index. A franchise's first group starts listening for its ads, the end
     * page marks the section as loaded.
     */
    public final void insertGroup(int index, Group group) {
        // Only groups changes here; the caller must put the matching page at the same index, or
        // checkViewGroupCount reports the mismatch.
        groups.add(index, group);
        // A refresh item at the head of a group marks the end page; hasLoaded stays set until
        // clearPages.
        if (!group.items.isEmpty() && FeedItem.TYPE_REFRESH.equals(group.items.get(0).type)) {
            hasLoaded = true;
        }
        GroupFranchiseMeta meta = group.franchiseMeta;
        // Later groups of the same franchise find its id in the map and reuse the manager.
        if (meta != null && !franchiseAdManagers.containsKey(meta.franchiseId)) {
            FLAdManager franchiseAdManager = FLAdManager.create(meta.franchiseId);
            franchiseAdManagers.put(meta.franchiseId, franchiseAdManager);
            franchiseAdManager.addObserver(new SectionFragment$34(this, meta));
        }
        // Created on the first group insert, so a section that never gets pages never asks for
        // ads.
        if (adManager == null && !isMagazine) {
            adManager = FLAdManager.create(section.getRemoteId());
            adManager.addObserver(pageLoader = new SectionFragment$35(this));
        }
        // a pagebox that came before its page goes on it now
        updateSidebar();
    }

    public final void addGroup(Group group) {
        insertGroup(groups.size(), group);
    }

    static boolean firstGroupHasType(SectionFragment fragment, String type) {
        // False for no groups or an empty first group, so callers need no checks of their own.
        return !fragment.groups.isEmpty() && !fragment.groups.get(0).items.isEmpty() && type.equals(fragment.groups.get(0).items.get(0).type);
    }

    /** Drops the pages and their groups; the section's sidebar groups wait for new pages. */
    final void clearPages() {
        // Needs flipViews, so it runs only while the view exists; it walks a copy because
        // removeView may change the list getFlippableViews returns.
        for (FlippingContainer container : new ArrayList<FlippingContainer>(flipViews.getFlippableViews())) {
            flipViews.removeView(container);
        }
        groups.clear();
        ungroupedItems.clear();
        pendingItems.clear();
        // The front index goes back to 0 with the emptied lists.
        currentPageIndex = 0;
        hasLoaded = false;
        // The section observer's task is run at once on this thread; sectionObserver must already
        // be set, as onCreateView does before its first clearPages call.
        new SectionFragment$2$4((SectionFragment$2) sectionObserver).run();
    }

    /** Removes the page that shows while the first items load. */
    public final void hideLoadingPage() {
        // Works with no loading page as well; both fields end null either way, so a second call
        // does nothing.
        if (loadingPageContainer != null && flipViews != null) {
            flipViews.removeView(loadingPageContainer);
        }
        loadingPageContainer = null;
        loadingPage = null;
    }

    /**
     * Drops pages (and their groups) far behind the front page, to bound memory; the section then
     * has a gap at its start.
     */
    public final void nukeOldPages() {
        // Nothing is dropped during a flip; a later call tries again.
        if (flipViews == null || flipViews.isFlipping()) {
            return;
        }
        // E.g. with the front page at 34, four pages go and the front becomes 30, leaving 30 pages
        // behind it.
        while (currentPageIndex > MAX_PAGES_BEHIND && !groups.isEmpty()) {
            // The page and the group at 0 go together, so index i still names the same page in
            // both.
            flipViews.removeView(flipViews.getFlippableViews().get(0));
            groups.remove(0);
            currentPageIndex--;
            sectionHasGap = true;
        }
        setScrubberPageCount(groups.size());
        setScrubberPosition(currentPageIndex);
    }

    /** Makes every page except the front one again, e.g. after the page size changed. */
    static void resetPages(SectionFragment fragment) {
        FlipTransitionViews views = fragment.flipViews;
        if (views == null) {
            return;
        }
        // Only the front page's view survives; groups stays whole and the background task gets a
        // copy with the front index to rebuild around it.
        int current = views.getCurrentViewIndex();
        List<FlippingContainer> containers = new ArrayList<FlippingContainer>(views.getFlippableViews());
        for (int i = 0; i < containers.size(); i++) {
            if (i != current) {
                views.removeView(containers.get(i));
            }
        }
        fragment.flipboardManager.runInBackground("SectionFragment:resetPages", new SectionFragment$11(fragment, new ArrayList<Group>(fragment.groups), current, current));
    }

    /** Makes the cover page again (the cover changed) and puts it first. */
    public final void insertCoverPage() {
        // Needs a live view and a section that has a cover.
        if (flipViews == null || !section.hasCover()) {
            return;
        }
        coverItem = section.coverItem;
        Group cover = new Group(section, getBackupTemplate(), coverItem, true);
        SectionPage page = createPage(activity, cover);
        if (section.usesFullCover()) {
            page.setFullCover();
        }
        // Views are set up before the page is inserted.
        page.setupViews();
        // A full-page group at 0 is taken as the old cover and replaced, so repeated cover changes
        // keep one cover page.
        if (!groups.isEmpty() && groups.get(0).isFullPage()) {
            flipViews.removeView(flipViews.getFlippableViews().get(0));
            groups.remove(0);
        }
        groups.add(0, cover);
        // The container is marked full page; the front index is then re-read from the flipper
        // after the removal and insert at 0.
        flipViews.insertView(0, page).fullPage = true;
        currentPageIndex = flipViews.getCurrentViewIndex();
        setScrubberPageCount(groups.size());
    }

    /** Logs and reports (with the section's debug log) when pages and groups no longer match. */
    public final void checkViewGroupCount(String when) {
        if (flipViews == null) {
            return;
        }
        int pages = 0;
        for (FlippingContainer container : flipViews.getFlippableViews()) {
            // Only SectionPage children count, so an onboarding view (a TextView) is left out of
            // the comparison.
            if (container.getChild() instanceof SectionPage) {
                pages++;
            }
        }
        if (pages != groups.size()) {
            log.warning("page count %d differs from group count %d after %s", pages, groups.size(), when);
            // The section's update log is copied at the moment the mismatch is found.
            StringBuffer buffer = new StringBuffer(section.updateLog.toString());
            // The exception is built and saved with the log text, not thrown, so the screen keeps
            // running.
            ExceptionHandler.saveException(new IllegalStateException("pages " + pages + " != groups " + groups.size() + " after " + when), Thread.currentThread(), new SectionFragment$19(this, buffer));
        }
    }

    /** Fetches more of the section when few items are left to group. */
    public final void fetchMoreIfNeeded() {
        // E.g. 9 ungrouped items start a fetch and 10 do not; an exhausted section or a fetch
        // already under way also stops it.
        if (ungroupedItems.size() < MIN_UNGROUPED_ITEMS && !section.isExhausted() && !section.inProgress.get()) {
            section.fetchMore(false, null, null);
        }
    }

    // ---- updates from the section

    static void handleSectionUpdated(SectionFragment fragment, boolean refresh) {
        // Posted to the UI thread because it changes views; refresh decides whether new items go
        // in front of the pages.
        fragment.flipboardManager.runOnUiThread(() -> {
            fragment.dismissFetchProgress();
            fragment.processNewItems(fragment.section.getItems(), refresh);
        });
    }

    /** Stops showing that a fetch is under way; a section still empty then shows no content. */
    public final void dismissFetchProgress() {
        isRefreshing = false;
        refreshRequested = false;
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        if (scrubber != null) {
            scrubber.setLoading(false);
        }
        // Recomputed on every dismissal, so a later fetch that brings items clears the error
        // state.
        hasErrorState = !section.hasItems();
        // Only the loading page changes; once it has been hidden it is null and this step does
        // nothing.
        if (loadingPage != null && hasErrorState) {
            loadingPage.setNoContent();
        }
    }

    /** A profile without items gets its profile page first. */
    static void loadProfileSidebar(SectionFragment fragment) {
        fragment.flipboardManager.runOnUiThread(() -> {
            // Checked on the UI thread when the task runs: a second posted call finds the profile
            // page first and stops, so there is only one.
            if (fragment.flipViews == null || firstGroupHasType(fragment, FeedItem.TYPE_PROFILE_PAGE)) {
                return;
            }
            FeedItem item = new FeedItem();
            item.type = FeedItem.TYPE_PROFILE_PAGE;
            // The id equals the type, so processNewItems treats the item as known once it is on a
            // page.
            item.id = FeedItem.TYPE_PROFILE_PAGE;
            Group group = new Group(fragment.section, getBackupTemplate(), item, true);
            // The group and the page both go in at 0, keeping the pairing.
            fragment.insertGroup(0, group);
            SectionPage page = fragment.createPage(fragment.activity, group);
            page.setupViews();
            // The loading page goes before the profile page is inserted.
            fragment.hideLoadingPage();
            fragment.flipViews.insertView(0, page);
            fragment.setScrubberPageCount(fragment.groups.size());
        });
    }

    /** Puts each sidebar group not yet shown on the page its hints ask for. */
    public final void updateSidebar() {
        flipboardManager.runOnUiThread(() -> {
            if (flipViews == null) {
                return;
            }
            // Walks a copy, since matched entries are removed from sidebarGroups inside the loop.
            for (SidebarGroup sidebarGroup : new ArrayList<SidebarGroup>(sidebarGroups)) {
                SidebarGroup$RenderHints hints = sidebarGroup.getPageboxHints();
                // Without hints the index is -1, which never matches, so such a group keeps
                // waiting.
                int index = hints != null ? hints.pageIndex : -1;
                // The page must exist, be a SectionPage and have no pagebox yet; otherwise the
                // sidebar group waits for a later call. E.g. hints for page 3 with only 2 groups
                // wait until insertGroup adds more.
                if (index >= 0 && index < groups.size() && flipViews.getPageView(index) instanceof SectionPage && groups.get(index).sidebarGroup == null) {
                    ((SectionPage) flipViews.getPageView(index)).addItem(createPagebox(activity, sidebarGroup));
                    groups.get(index).sidebarGroup = sidebarGroup;
                    sidebarGroups.remove(sidebarGroup);
                }
            }
        });
    }

    /** True (and logged) when two sidebar groups of the given pagebox type show the same page. */
    static boolean hasDuplicatePageboxes(SectionFragment fragment, List<SidebarGroup> sidebarGroups, String type) {
        List<SidebarGroup> ofType = new ArrayList<SidebarGroup>();
        for (SidebarGroup group : sidebarGroups) {
            SidebarGroup$RenderHints hints = group.getPageboxHints();
            if (hints != null && type.equals(hints.type)) {
                // Each match is compared only with earlier ones of the same type, so n of them
                // cost up to n(n-1)/2 comparisons and the first duplicate pair ends the scan.
                for (SidebarGroup other : ofType) {
                    if (other.samePage(group)) {
                        log.warning("duplicate %s pagebox in %s", type, fragment.section.getRemoteId());
                        return true;
                    }
                }
                ofType.add(group);
            }
        }
        return false;
    }

    /** Accepting a magazine invite adds the magazine to the user's sections. */
    public final void acceptContributorInvite(Invite invite) {
        Section magazine = flipboardManager.user.getOrCreateSection(invite.magazineTarget);
        // The magazine is added in any case; the toast below needs a FlipboardActivity host.
        flipboardManager.user.addSection(magazine, true, true, "invite");
        if (activity instanceof FlipboardActivity) {
            FLToast.showInfo((FlipboardActivity) activity, magazine.getDisplayTitle());
        }
    }

    // ---- refreshing

    /** Fetches the section's newest items, unless a fetch is under way. */
    public final void refreshSection() {
        // A fetch already running makes this a no-op, so the progress state is not started twice.
        if (section.inProgress.get()) {
            return;
        }
        startRefresh();
        refreshUiOnUpdate = true;
        section.fetchNewWithCallback(true, new SectionFragment$1(this), false, sourceBundle);
    }

    /** Shows that a fetch is under way. */
    public final void startRefresh() {
        isRefreshing = true;
        if (scrubber != null) {
            scrubber.setLoading(true);
        }
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    // ---- ads

    /** Inserts a page for the manager's next ad, when one is ready, after the front page. */
    public final void tryInsertAdPage(FLAdManager manager) {
        // Needs a manager with a ready ad, a live view and an activity; otherwise it returns and
        // waits for the next call.
        if (manager == null || flipViews == null || activity == null || !manager.isAdReady()) {
            return;
        }
        // No asset, or an asset without content, means no page.
        FLAdManager.AdAsset adAsset = manager.getAdAsset(currentPageIndex, groups.size());
        if (adAsset == null || adAsset.asset == null) {
            return;
        }
        // At least one page stays between the front and the ad: front page 4 with
        // min_pages_before_shown 3 gives 8, with 0 it gives 6, and with only 7 groups the cap puts
        // the ad last at 7.
        int index = Math.min(groups.size(), currentPageIndex + 1 + Math.max(1, adAsset.ad.min_pages_before_shown));
        Group$AdGroup group = new Group$AdGroup(section, adAsset);
        SectionAdPage page = new SectionAdPage(activity, group, section, adAsset.ad);
        AdItem adItem = (AdItem) View.inflate(activity, R.layout.ad_item, null);
        adItem.setAdAsset(adAsset, AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight(activity));
        page.addItem(adItem);
        page.isAd = true;
        // The group and the page go in at the same index so the two lists stay paired.
        groups.add(index, group);
        flipViews.insertView(index, page).fullPage = true;
        // Re-read from the flipper in case the insert moved the front page.
        currentPageIndex = flipViews.getCurrentViewIndex();
        setScrubberPageCount(groups.size());
    }

    /** The page at position was shown: its ad impressions count. */
    public final void notifyImpressions(int position) {
        // Impressions are counted off the UI thread.
        flipboardManager.runInBackground("SectionFragment:notifyImpressions", new SectionFragment$31(this, position));
    }

    static void onAdRefreshNeeded(SectionFragment fragment) {
        if (fragment.adManager != null) {
            // Asks for an ad given the current number of pages.
            fragment.adManager.requestAd(fragment.groups.size(), 0);
        }
    }

    // ---- page position

    /**
     * Makes the page at index the front one. The first move to the start after the fragment was
     * restored goes to the saved page instead (as far as there are pages), and puts the
     * onboarding page in front when onboarding is on.
     */
    public final void setCurrentPage(int index) {
        if (flipViews == null) {
            return;
        }
        // Only a move to page 0 is redirected: e.g. saved page 12 with 8 pages lands on 7;
        // restorePage is zeroed so later moves to 0 stay at 0.
        if (restorePage > 0 && index == 0) {
            index = Math.max(0, Math.min(restorePage, flipViews.getNumberOfPages() - 1));
            restorePage = 0;
        }
        // Waits until groups exist; onboardingAdded limits it to once per fragment.
        if (showOnboarding && !onboardingAdded && !groups.isEmpty()) {
            onboardingAdded = true;
            flipboardManager.runOnUiThread(new SectionFragment$13(this));
        }
        if (flipViews.getCurrentViewIndex() != index) {
            flipViews.setCurrentViewIndex(index);
        }
        // old is read before currentPageIndex changes, so the page that leaves gets onPageHidden
        // and the one that arrives gets onPageShown.
        View old = flipViews.getPageView(currentPageIndex);
        View now = flipViews.getPageView(index);
        // A call for the page already in front fires neither callback.
        if (old != now) {
            if (old instanceof SectionPage) {
                ((SectionPage) old).onPageHidden();
            }
            if (now instanceof SectionPage) {
                ((SectionPage) now).onPageShown();
            }
        }
        currentPageIndex = index;
        if (index == 0) {
            // the new items at the start are seen now
            deferredFlip = false;
        }
        // A page past the end of groups has no franchise.
        GroupFranchiseMeta franchise = index < groups.size() ? groups.get(index).franchiseMeta : null;
        // Moving from a franchise to a plain page or another franchise reports the exit; entering
        // one from a plain page reports nothing here.
        if (currentFranchise != null && franchise != currentFranchise) {
            endFranchise("flip");
        }
        currentFranchise = franchise;
        // The rest of the page change runs in the background with the new index.
        flipboardManager.runInBackground("SectionFragment:setCurrentPage", new SectionFragment$21(this, index));
    }

    public final void setScrubberPageCount(int count) {
        pageCount = count;
        if (scrubber != null) {
            scrubber.setNumberOfPages(count);
        }
    }

    public final void setScrubberPosition(int position) {
        if (scrubber != null) {
            scrubber.setPosition(position);
        }
    }

    public final void refreshScrubber() {
        if (scrubber != null) {
            // Uses groups.size() rather than pageCount.
            scrubber.setNumberOfPages(groups.size());
            scrubber.setPosition(currentPageIndex);
            scrubber.updateAudioVisibility();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /** A flip will land on position. */
    @Override
    public void onPageSelected(int position) {
        // The selection task runs at once on the calling thread.
        new SectionFragment$15(this).run();
    }

    /** A flip started (2) or all flips ended (0). */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settle (state 0) is handled, and only while the view exists.
        if (state != 0 || flipViews == null) {
            return;
        }
        int index = flipViews.getCurrentViewIndex();
        // Staying on the same page counts as NEXT. E.g. settling on 5 after 2 gives distance 3 and
        // NEXT; settling on 1 after 4 gives 3 and PREVIOUS.
        FlipTransitionBase$Direction direction = index >= lastSettledIndex ? FlipTransitionBase$Direction.NEXT : FlipTransitionBase$Direction.PREVIOUS;
        new SectionFragment$14(this, Math.abs(index - lastSettledIndex), index, direction).run();
        // Stored after the task so the next settle measures from here.
        lastSettledIndex = index;
        // Both follow-up tasks are posted to the UI thread rather than run inline.
        flipboardManager.runOnUiThread(new SectionFragment$16(this));
        flipboardManager.runOnUiThread(new SectionFragment$17(this));
    }

    @Override
    public void onScrubbingStopped() {
    }

    @Override
    public void onScrubbedToPage(int index) {
        // A jump from the scrubber goes through setCurrentPage, so the restore, onboarding and
        // franchise rules apply to it too.
        setCurrentPage(index);
    }

    public final void onBackToTopClicked(View view) {
        if (flipViews != null) {
            flipViews.flipToTop();
        }
    }

    public final void onLeftScrubberLabelClicked(View view) {
        if (scrubber != null) {
            new SectionFragment$22(this, scrubber).run();
        }
    }

    public final void onRightScrubberLabelClicked(View view) {
        if (scrubber != null) {
            // The last page index, 0 when there are no groups.
            new SectionFragment$23(this, scrubber, Math.max(0, groups.size() - 1)).run();
        }
    }

    // ---- onboarding

    /** After a while on the first page, the page hops a little to show that it flips. */
    private void scheduleHop() {
        CancellationSignal signal = new CancellationSignal();
        // The posted task keeps its own reference to the signal; cancelling that signal before the
        // delay ends stops the hop.
        hopTask = signal;
        flipboardManager.postDelayed(3000L, () -> {
            // After 3 s the hop happens only if the view still exists and the reader is still on
            // page 0.
            if (!signal.isCanceled() && flipViews != null && currentPageIndex == 0) {
                View page = flipViews.getCurrentView();
                if (page != null) {
                    // Moves left by an eighth of the page width in 250 ms, then back in 250 ms:
                    // 200 px on a 1600 px page.
                    page.animate().translationX(-page.getWidth() / 8f).setDuration(250).withEndAction(() -> page.animate().translationX(0).setDuration(250));
                }
            }
        });
    }

    /** The user touched the pages: no hop any more. */
    static void onHopTouched(SectionFragment fragment) {
        fragment.hopTask = null;
    }

    /** The user flipped on from the onboarding page: it goes away. */
    static void onFirstFlipDone(SectionFragment fragment) {
        fragment.showOnboarding = false;
        FlipTransitionViews views = fragment.flipViews;
        // Only a view at 0 that is not a SectionPage (the onboarding view) is removed; a section
        // page there stays.
        if (views != null && !views.getFlippableViews().isEmpty() && !(views.getPageView(0) instanceof SectionPage)) {
            views.removeView(views.getFlippableViews().get(0));
            // The front index is re-read because the view in front of it went away.
            fragment.currentPageIndex = views.getCurrentViewIndex();
        }
    }

    // ---- session and usage

    /** Starts counting the time spent in the section. */
    public final void beginSession() {
        // A nonzero start means a session is running, so repeated onResume calls send one enter
        // event.
        if (sessionStart != 0) {
            return;
        }
        sessionStart = System.currentTimeMillis();
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.section);
        event.set(UsageEventV2$CommonEventData.section_id, section.getRemoteId());
        // nav_from is set only when the source bundle names a source.
        if (sourceBundle != null && sourceBundle.getString("source") != null) {
            event.set(UsageEventV2$CommonEventData.nav_from, sourceBundle.getString("source"));
        }
        event.submit();
    }

    /** Reports the time spent in the section and how it was left. */
    public final void endSession(UsageEventV2$SectionNavFrom navFrom) {
        // Without a running session nothing is sent, e.g. a pause with no resume before it.
        if (sessionStart == 0) {
            return;
        }
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.section);
        event.set(UsageEventV2$CommonEventData.section_id, section.getRemoteId());
        // E.g. a start at 1,000 ms and an exit at 61,000 ms report 60,000 ms.
        event.set(UsageEventV2$CommonEventData.time_spent, System.currentTimeMillis() - sessionStart);
        event.set(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.set(UsageEventV2$CommonEventData.page_num, currentPageIndex);
        event.submit();
        // Reset so the next onResume starts a new session.
        sessionStart = 0;
    }

    /** Reports leaving the franchise being read (how: "flip", "close"). */
    public final void endFranchise(String how) {
        if (currentFranchise == null) {
            return;
        }
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.section);
        // The franchise id goes out as the section_id.
        event.set(UsageEventV2$CommonEventData.section_id, currentFranchise.franchiseId);
        event.set(UsageEventV2$CommonEventData.method, how);
        event.submit();
        // Cleared so each franchise exit is reported once.
        currentFranchise = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        beginSession();
        // The bar is rebuilt on every resume, so it follows changes to the section made while the
        // fragment was paused.
        updateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause ends the session with the background reason.
        endSession(UsageEventV2$SectionNavFrom.background);
    }

    // ---- clicks and menu

    /** A pagebox item was tapped: its section opens. */
    public final void onPageboxClick(View view) {
        Object tag = view.getTag();
        // Only a FeedItem tag with at least one section link opens anything; the first link is
        // used.
        if (tag instanceof FeedItem && ((FeedItem) tag).sectionLinks != null && !((FeedItem) tag).sectionLinks.isEmpty()) {
            new UsageEventV2(UsageEventV2$EventAction.pagebox_tap, UsageEventV2$EventCategory.section).submit();
            Bundle extras = new Bundle();
            // The new section learns it was opened from a pagebox through its "source" extra.
            extras.putString("source", UsageEventV2$SectionNavFrom.pagebox.toString());
            SocialHelper.openSection(new Section(((FeedItem) tag).sectionLinks.get(0)), getActivity(), extras);
        }
    }

    /** Opens the subsection the view stands for, or all sources when there is no view. */
    public final void onSubsectionClicked(View view) {
        // A view with any other tag does nothing; only a null view opens the content drawer.
        if (view != null && view.getTag() instanceof FeedSectionLink) {
            SocialHelper.openSection(new Section((FeedSectionLink) view.getTag()), getActivity(), null);
        } else if (view == null) {
            ContentDrawerActivity.openContentDrawer(getActivity());
        }
    }

    public final void openSearch() {
        if (getActivity() instanceof SectionTabletActivity) {
            ((SectionTabletActivity) getActivity()).showSearchFragment();
        }
    }

    /**
     * The contributors show on the magazine's cover page: it flips to the top, and the list of
     * contributors opens; a removal refreshes the cover.
     */
    public final void showContributors() {
        if (flipViews == null) {
            return;
        }
        // The dialog opens only for a magazine, but the cover search below runs either way.
        if (section.tocSection.magazineTarget != null) {
            ContributorsDialog dialog = new ContributorsDialog();
            dialog.section = section;
            dialog.contributorChangedListener = new SectionFragment$36(this);
            dialog.show(getActivity().getSupportFragmentManager(), "contributors");
        }
        // Only page 0 is searched for the cover item.
        View first = flipViews.getPageView(0);
        if (first instanceof SectionPage) {
            SectionPage$Content content = ((SectionPage) first).content;
            // The loop continues after a match, so the last cover item on the page is kept and the
            // flipper flips to the top once per match.
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof CoverSectionItemTablet) {
                    coverSectionItem = (CoverSectionItemTablet) content.getChildAt(i);
                    flipViews.flipToTop();
                }
            }
        }
    }

    /** Tells the user that the item was flipped (shared) into a magazine. */
    public final void showFlipSuccess(String itemId, int messageId) {
        // The toast shows only while the host activity is active.
        if (getActivity() instanceof FlipboardActivity && ((FlipboardActivity) getActivity()).isActive) {
            FLToast.showInfo((FlipboardActivity) getActivity(), getString(messageId));
        }
    }

    /**
     * On its own screen, puts the items that the activity's onMenuItemSelected answers in the bar:
     * back to top, contributors and invite readers on a magazine, edit, share-to and invite
     * contributors on the user's own, the cart with a checkout address.
     */
    public final void updateOptionsMenu() {
        FLActionBar actionBar = getActionBar();
        // Without an action bar there is nothing to update.
        if (actionBar == null) {
            return;
        }
        // Outside its own activity the bar is only refreshed, not given a new menu.
        if (getActivity() instanceof SectionTabletActivity) {
            FLActionBarMenu menu = new FLActionBarMenu(getActivity());
            // Only search and share are marked to show as actions when there is room.
            for (FLActionBarMenuItem item : Arrays.asList(menu.addItem(0, R.id.menu_search, 0, R.string.search), menu.addItem(0, R.id.menu_share_section, 0, R.string.share))) {
                item.enabledAsAction = true;
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            menu.addItem(0, R.id.section_to_top, 0, R.string.back_to_top);
            if (section.tocSection.magazineTarget != null) {
                menu.addItem(0, R.id.menu_contributors, 0, R.string.contributors);
                menu.addItem(0, R.id.menu_invite_reader, 0, R.string.invite_readers);
                // Edit, share-to and invite contributors need the magazine to match the signed-in
                // user.
                if (section.matchesUser(flipboardManager.user)) {
                    menu.addItem(0, R.id.menu_edit_magazine, 0, R.string.edit);
                    menu.addItem(0, R.id.menu_share_section_to, 0, R.string.share_to);
                    menu.addItem(0, R.id.menu_invite_contributor, 0, R.string.invite_contributors);
                }
            }
            // The cart item needs a checkout address in the section's metadata.
            if (section.meta.ecommerceCheckoutURL != null) {
                menu.addItem(0, R.id.menu_view_cart, 0, R.string.view_cart);
            }
            menu.addItem(0, R.id.menu_compose, 0, R.string.compose);
            menu.addItem(0, R.id.menu_content_drawer, 0, R.string.content_drawer_title);
            menu.addItem(0, R.id.menu_sync_section, 0, R.string.download);
            actionBar.setMenu(menu);
            actionBar.setVisibility(View.VISIBLE);
        }
        actionBar.refresh();
    }

    /** True when the front page holds the section's cover, so there is nothing to restore. */
    public final boolean hasMatchingItem() {
        // contains compares by equals, so an equal copy of the cover item counts as a match.
        return coverItem != null && getCurrentItems().contains(coverItem);
    }

    /** Each page shows whether the audio player plays one of its items. */
    public final void updateAudioViews() {
        // Needs a live view and an audio manager.
        if (flipViews == null || audioManager == null) {
            return;
        }
        for (FlippingContainer container : flipViews.getFlippableViews()) {
            // Every SectionPage gets the same playing state; the manager is asked again for each
            // page.
            if (container.getChild() instanceof SectionPage) {
                ((SectionPage) container.getChild()).updateAudioState(
                        audioManager.isPlaying() ? FLAudioManager.AudioState.PLAYING : FLAudioManager.AudioState.NOT_PLAYING,
                        audioManager.isPlaying());
            }
        }
    }
}
