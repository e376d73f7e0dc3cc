/*
 * Supplies five pager tabs. Position 0 is a section feed; positions 1 to 4 are fixed fragment
 * types. getItem builds a new fragment for a position. getPageTitle and getPageIconResId give each
 * tab its label and icon. instantiateItem and destroyItem keep a position-to-fragment map, so
 * getFragmentAt can return the fragment currently attached for a position. That map only holds a
 * fragment between those two calls.
 */
package flipboard.gui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragmentScrolling;
import flipboard.gui.tabs.FragmentPagerAdapterWithIcon;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

public class TabPagerAdapter extends FragmentPagerAdapterWithIcon {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Fragments currently instantiated, by position.
     */
    private SparseArray<FlipboardFragment> fragments = new SparseArray<FlipboardFragment>();

    @Override
    public final Fragment getItem(int position) {
        FlipboardFragment fragment;
        Section topSection;
        switch (position) {
            case 0:
                // Two preferences shape the first tab, and both default to false.
                // "settings_topic_feed" replaces the cover stories with a fixed section that is
                // added as pending. "enable_scrolling" picks the scrolling fragment over the paged
                // one. With both false, the tab is paged cover stories.
                boolean canScroll = FlipboardManager.instance.sharedPreferences.getBoolean("enable_scrolling", false);
                if (FlipboardManager.instance.sharedPreferences.getBoolean("settings_topic_feed", false)) {
                    // A new Section is built and added as pending each time this position is
                    // created.
                    topSection = new Section("auth/flipboard/flirt/tmix", null, null, null, false);
                    FlipboardManager.instance.user.addPendingSection(topSection);
                } else {
                    topSection = FlipboardManager.instance.user.coverStories;
                }
                if (canScroll) {
                    fragment = SectionFragmentScrolling.newInstance(topSection, true);
                } else {
                    Bundle args = new Bundle(1);
                    // The paged fragment is told it was opened from startup and is stamped with
                    // the current time.
                    args.putString("source", UsageEventV2$SectionNavFrom.startup.toString());
                    fragment = SectionFragment.newInstance(topSection.getRemoteId(), false, false, false, System.currentTimeMillis(), args);
                }
                break;
            case 1:
                fragment = new TocSubTabsFragment();
                break;
            case 2:
                fragment = new DiscoveryFragment();
                break;
            case 3:
                fragment = new NotificationsFragment();
                break;
            case 4:
                fragment = ActivityUtil.createAccountFragment();
                break;
            default:
                // getCount returns 5, so positions 0 to 4 are the only valid ones. Any other
                // position throws here.
                throw new IllegalStateException("Trying to create fragment for invalid position: " + position);
        }
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Only positions 0 to 2 get a title. Positions 3 and 4 return null, which leaves those
        // tabs to their icons.
        String title = null;
        switch (position) {
            case 0:
                title = FlipboardManager.instance.sharedPreferences.getBoolean("settings_topic_feed", false) ? "Topic Feed" : "Home";
                break;
            case 1:
                title = "Following";
                break;
            case 2:
                title = "Search";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public final int getCount() {
        // Must stay in step with the cases in getItem and getPageIconResId.
        return 5;
    }

    @Override
    public final int getPageIconResId(int position) {
        // -1 is returned for a position outside 0 to 4. Every valid position maps to a drawable.
        int resId = -1;
        switch (position) {
            case 0:
                resId = R.drawable.main_toolbar_home;
                break;
            case 1:
                resId = R.drawable.main_toolbar_toc;
                break;
            case 2:
                resId = R.drawable.main_toolbar_discover;
                break;
            case 3:
                resId = R.drawable.main_toolbar_notification;
                break;
            case 4:
                resId = R.drawable.main_toolbar_me;
                break;
            default:
                break;
        }
        return resId;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Recording the fragment here, not in getItem, captures whatever fragment super returns
        // for this position.
        FlipboardFragment fragment = (FlipboardFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry first keeps getFragmentAt from returning a fragment that is being
        // torn down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public final FlipboardFragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
