/*
 * Inflates the sub-tab layout and wires one adapter to both its ViewPager and its tab strip, so
 * page count, titles and icons come from one place. The pager asks the adapter for its three pages
 * as it needs them: a grid of all sections, then filtered lists of people and of topics. The child
 * fragment manager is used because these pages live inside this fragment.
 */
package flipboard.gui.toc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.personal.TabStripStatic;
import flipboard.gui.personal.TabStripStatic$ImageFragmentPagerAdapter;
import flipboard.gui.personal.TocDrawerListFragment;
import flipboard.gui.personal.TocDrawerListFragment$Filter;
import flipboard.gui.personal.TocGridFragment;

/**
 * The "following" tab: what the user follows, under three sub tabs: all sections as tiles, the
 * people, and the topics.
 */
public class TocSubTabsFragment extends FlipboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toc_sub_tabs, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.toc_sub_pager);
        // Declared inline so that getPageTitle can call the fragment's getString.
        TabStripStatic$ImageFragmentPagerAdapter adapter = new TabStripStatic$ImageFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new TocGridFragment();
                    case 1:
                        return TocDrawerListFragment.newInstance(TocDrawerListFragment$Filter.PEOPLE);
                    // Any position past 1 falls through to topics; getCount keeps positions within
                    // 0 to 2.
                    default:
                        return TocDrawerListFragment.newInstance(TocDrawerListFragment$Filter.TOPICS);
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The same order as getItem: 0 is all, 1 is people, anything else is topics.
                return getString(position == 0 ? R.string.toc_tab_all : position == 1 ? R.string.toc_tab_people : R.string.toc_tab_topics);
            }

            @Override
            public int getPageIconResId(int position) {
                return 0;
            }
        };
        pager.setAdapter(adapter);
        ((TabStripStatic) view.findViewById(R.id.toc_sub_tab_strip)).setAdapter(adapter, pager);
        return view;
    }
}
