/*
 * Supplies the phone pager's pages: the cover at position 0 and the category picker at 1, or only
 * the cover when coverOnly is set. It keeps the live fragment for each instantiated position so
 * the activity can reach the category picker.
 */
package flipboard.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Adapter for the first run pages on phones.
 */
public class FirstRunActivity$PhoneFirstRunPagerAdapter extends FragmentPagerAdapter {
    final FirstRunActivity activity;

    /**
     * Fragments currently attached, by position. An entry is added on instantiate and removed on
     * destroy.
     */
    private SparseArray <Fragment> cachedFragments = new SparseArray <> ();

    public FirstRunActivity$PhoneFirstRunPagerAdapter(FirstRunActivity firstRunActivity, FragmentManager fm) {
        super(fm);
        activity = firstRunActivity;
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager to at most 2 pages.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FirstPageFragment(this);
                break;
            case 1:
                final CategoryPickerFragment categoryFragment = CategoryPickerFragment
                        .newInstance();
                categoryFragment.listener = new CategoryPickerListener(this);
                fragment = categoryFragment;
                break;
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        if (activity.coverOnly) {
            // No inventory view
            return 1;
        }
        return 2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position){
        // super may return a fragment the FragmentManager already holds rather than a new one from
        // getItem, so the cached fragment is the instance on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        cachedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        cachedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null while page 1 is not instantiated.
     */
    public final Fragment getCategoryFragment() {
        return cachedFragments.get(1);
    }
}
