/*
 * Hosts the tabbed home screen: a ViewPager fed by TabPagerAdapter and driven by a
 * SlidingTabLayout. Tab 0 is the home feed SectionFragment, tab 2 the DiscoveryFragment used for
 * search and tab 3 the NotificationsFragment. onCreate first redirects to the first-run flow when
 * its preference flag is set, then wires the pager, the tab listener and the hints. Incoming
 * intents can choose a start tab and push search text into tab 2. Leaving tab 0 ends the home
 * feed's reading session and returning to it begins one, while back presses on other tabs return
 * to home before leaving.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.personal.NotificationsFragment;
import flipboard.gui.personal.TabPagerAdapter;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.gui.tabs.SlidingTabLayout$OnPageChangeListener;
import flipboard.io.UsageManager;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.FeedItem;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.usage.UsageTracker;
import flipboard.util.ActivityUtil;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;

import java.util.List;

public class MainActivity extends FlipboardActivity {
    ViewPager pager;
    SlidingTabLayout slidingTabLayout;


    /**
     * Created in onCreate and used throughout to look up each tab's fragment by position.
     */
    TabPagerAdapter tabPagerAdapter;
    /**
     * Tab bar height in pixels, read from resources in onCreate.
     */
    Integer contentInset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch (preference missing or true) this activity hands over to
        // FirstRunActivity and finishes before building its layout, so none of the fields are set
        // in that case.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("do_first_launch", true)) {
            final Intent intent = new Intent(this, FirstRunActivity.class);
            // REORDER_TO_FRONT brings an existing FirstRunActivity forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Fills pager and slidingTabLayout through MainActivity$$ViewInjector, so it must run
        // after setContentView has created those views.
        ButterKnife.inject(this);

        contentInset = getResources().getDimensionPixelSize(R.dimen.tabbar_height);

        tabPagerAdapter = new TabPagerAdapter(fragmentManager);

        pager.setAdapter(tabPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so the tab fragments keep
        // their state while the user moves between tabs.
        pager.setOffscreenPageLimit(5);
        slidingTabLayout.setOnPageChangeListener(new SlidingTabLayout$OnPageChangeListener() {
            @Override
            public void onPageSettled(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Matches only when the pager rests exactly on the first page (position 0 with
                // offset 0), and then starts the home feed's session.
                if (positionOffset == 0 && position == 0) {
                    UsageManager.instance.trackEvent("homeFeedTabShown");
                    ((SectionFragment) tabPagerAdapter.getFragmentAt(position)).beginSession();
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    UsageManager.instance.trackEvent("searchTabShown");
                    new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.search).submit();
                }
                // selectedPosition holds the previous tab. Moving away from tab 0 ends the home
                // feed session with tab as the navigation source, and if the feed is still on its
                // first item the bundled first-launch state is cleared.
                if (this.selectedPosition == 0 && position != this.selectedPosition) {
                    SectionFragment currentFragment = (SectionFragment) tabPagerAdapter.getFragmentAt(0);
                    if (currentFragment != null) {
                        if (currentFragment.getCurrentIndex() == 0) {
                                BundledHomeFeedOnboarding.clearFirstLaunch();
                        }
                        currentFragment.endSession(UsageEventV2$SectionNavFrom.tab);
                    }
                }
                this.selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageSelected(state);
                // True when the enable_scrolling preference is off or missing; in that case, each
                // time the pager goes idle (state 0), the home feed jumps back to its top.
                boolean singleColumnPref = !FlipboardManager.instance.sharedPreferences.getBoolean("enable_scrolling", false);
                // Scroll the home feed back to the top when scrolling is disabled.
                if (state == 0 && singleColumnPref) {
                    ((SectionFragment) tabPagerAdapter.getFragmentAt(0)).onBackToTopClicked(null);
                }
            }
        });
        // Selects tab 0 initially and links the strip to the pager and adapter; this must happen
        // before the hints below look up tab views 0 and 2.
        slidingTabLayout.setup(0, pager, tabPagerAdapter);
        /// Display hints
        HintManager.instance.showHint(slidingTabLayout.getTabView(0), "homeTabHint");
        HintManager.instance.showHint(slidingTabLayout.getTabView(2), "searchTabHint");

        // Refreshes user info with no observer, so the result is not awaited here.
        FlipboardManager.instance.user.refreshUserInfo((Flap$TypedResultObserver) null);
        FlipboardManager manager = FlipboardManager.instance;
        // The flag defaults to true and is set to false before the fetch starts, so this code
        // requests section metadata only on the first launch that reaches it, even if that fetch
        // fails.
        if (manager.sharedPreferences.getBoolean("need_to_fetch_meta_data_for_sections", true)) {
            manager.sharedPreferences.edit().putBoolean("need_to_fetch_meta_data_for_sections", false).apply();
            manager.fetchSectionMetadata(FlipboardManager.instance.user.sections);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the home tab, or when the notifications tab was
        // opened from a tab; otherwise it animates to tab 0. Example: on tab 2 the first back
        // press shows home and a second press leaves.
        int position = pager.getCurrentItem();

        boolean openedFromNotifications = false;
        // Handle the case of back from various views in the notifications tab
        if (position == 3) {
            NotificationsFragment fragment = (NotificationsFragment) tabPagerAdapter.getFragmentAt(position);
            openedFromNotifications = fragment.openedFromTab;
            // The flag is reset as it is read, so it affects only one back press.
            fragment.openedFromTab = false;
        }
        if (openedFromNotifications || position == 0) {
            super.onBackPressed();
        } else {
            // Any other tab goes back to home tab
            pager.setCurrentItem(0, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Search text is handed to the discovery tab (2) and then removed from the intent, so a
        // later read of this intent does not start the same search again.
        selectStartTab(intent);
        if (intent.hasExtra("key_search_text")) {
            String text = intent.getStringExtra("key_search_text");
            ((DiscoveryFragment) tabPagerAdapter.getFragmentAt(2)).startSearch(text);
            intent.removeExtra("key_search_text");
        }
    }

    /**
     * Jumps without animation to the tab in key_start_tab, ignoring -1 (missing or explicit). The
     * extra is removed afterwards, so onResume, which passes getIntent(), does not force the tab
     * again on every resume.
     */
    private void selectStartTab(Intent intent) {
        if (intent.hasExtra("key_start_tab")) {
            int tab = intent.getIntExtra("key_start_tab", -1);
            if (tab != -1) {
                pager.setCurrentItem(tab, false);
            }
        }
        intent.removeExtra("key_start_tab");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the same two hints that onCreate shows.
        HintManager.instance.dismissHint("homeTabHint");
        HintManager.instance.dismissHint("searchTabHint");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming on the search tab records the same search enter event that onPageSelected sends
        // when tab 2 is chosen.
        if (pager.getCurrentItem() == 2) {
            new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.search).submit();
        }
        // Clear pending sections and unload their items
        flipboardManager.runInBackground("MainActivity:onResume", new Runnable() {
            @Override
            public void run() {
                User user = flipboardManager.user;
                user.clearPendingSections();
                for (Section section : user.sections) {
                    if (section.shouldShowSidebar()) {
                        section.reset();
                    }
                    section.unloadItems();
                }
            }
        });

        flipboardManager.setCurrentActivity(this);

        // Runs here as well as in onNewIntent, so a start tab in the launching intent also takes
        // effect.
        selectStartTab(getIntent());
    }

    @Override
    public final boolean isTabSwipeDisabled() {
        return false;
    }

    public void onBrickClicked(View v) {
        // The clicked view's tag must be a ContentDrawerListItem. A remote id starting with
        // synthetic/fullContentGuide opens the content guide activity instead of a section.
        Section section = Section.fromListItem((ContentDrawerListItem) v.getTag());
        String from = UsageEventV2$SectionNavFrom.simple_content_guide.toString();


        if (section.getRemoteId().startsWith("synthetic/fullContentGuide")) {
            Intent intent = new Intent(this, ContentDrawerPhoneActivity.class);
            intent.putExtra("opened_from_discovery", true);
            startActivity(intent);
        } else {
            ActivityUtil.openSection(this, section, from);
        }
    }

    @Override
    public final FLActionBar getFLActionBar() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The fragment of the visible tab gets the first chance to handle the menu item; the
        // default handling runs only when it returns false.
        if (tabPagerAdapter.getFragmentAt(pager.getCurrentItem()).onOptionsItemSelected(item)) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Subscribe
    public void toggleTabVisibility(MainActivity$TranslateContentViewYEvent event) {
        if (event.visible) {
            if (findViewById(android.R.id.content).getY() >= 0)
                findViewById(android.R.id.content).animate().setDuration(100).translationYBy(-event.offset).start();
        } else {
            if (findViewById(android.R.id.content).getY() < 0)
                findViewById(android.R.id.content).animate().setDuration(200).translationYBy(event.offset).start();
        }
    }

    public void onPageboxClick(View view) {
        // Pagebox clicks always go to the home tab's fragment; they are ignored during sign-out or
        // when no view is given.
        if (!FlipboardManager.instance.isSigningOut() && view != null) ((SectionFragment) tabPagerAdapter.getFragmentAt(0)).onPageboxClick(view);
    }

    public void onPageboxMoreClicked(View view) {
        // do nothing
    }

    @Override
    public final Section getCurrentSection() {
        // Returns the user's cover stories whatever tab is showing.
        return FlipboardManager.instance.user.coverStories;
    }

    @Override
    protected final String getRemoteId() {
        return FlipboardManager.instance.user.coverStories.tocSection.remoteid;
    }

    @Override
    public final List<FeedItem> getFeedItems() {
        // Items come from the visible tab when it is a SectionFragment, and from the base class
        // otherwise.
        FlipboardFragment currentFragment = tabPagerAdapter.getFragmentAt(pager.getCurrentItem());
        if (currentFragment instanceof SectionFragment) {
            return ((SectionFragment) currentFragment).getCurrentItems();
        }
        return super.getFeedItems();
    }

    public void onPriceTagButtonClicked(View view) {
        FeedItem currentItem = (FeedItem) view.getTag();
        if (currentItem != null) {
            UsageTracker.trackItem(currentItem);
            MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(this, currentItem);
            // An authorized magazine page has a source magazine URL and an access type other than
            // NONE. Only those pages open in DetailActivity; every other item opens in
            // DetailActivityStayOnRotation.
            boolean isAuthorizedMagazinePage = currentItem.sourceMagazineURL != null && accessType != MeteringHelper$AccessType.NONE;
            boolean stayOnRotation = !isAuthorizedMagazinePage;
            String itemid = currentItem.getIdString();
            Intent intent = new Intent(this, stayOnRotation ? DetailActivityStayOnRotation.class : DetailActivity.class);
            // The detail view opens within the cover stories section, with request code 101.
            intent.putExtra("sid", "auth/flipboard/coverstories");
            intent.putExtra("extra_current_item", itemid);
            startActivityForResult(intent, 101);
        }
    }

    public void onBackToTopClicked(View view) {
        // Back-to-top always targets the home tab (0), not the visible tab.
        FlipboardFragment currentFragment = tabPagerAdapter.getFragmentAt(0);
        if (currentFragment instanceof SectionFragment) {
            ((SectionFragment) currentFragment).onBackToTopClicked(null);
        }
    }

    @Override
    protected final void onTopLevelResume() {
        super.onTopLevelResume();
        int currentPosition = pager.getCurrentItem();
        // A top-level resume on the home tab begins the feed session again, pairing with the
        // endSession call made when leaving tab 0.
        if (currentPosition == 0) {
            SectionFragment fragment = (SectionFragment) tabPagerAdapter.getFragmentAt(currentPosition);
            if (fragment != null) {
                fragment.beginSession();
            }
        }
    }
}
