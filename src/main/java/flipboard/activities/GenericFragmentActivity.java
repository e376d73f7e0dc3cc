/*
 * Hosts one full-screen fragment chosen by the integer fragment_type extra, with a title taken
 * from fragment_title or computed for the type. In onCreate the type picks the theme, the layout,
 * the action bar setup, the fragment and its arguments. The fragment is added under the tag
 * fragment_type plus its number, and onBackPressed uses that tag to find the category picker. A
 * subscriber method lets an event turn swipe-back on or off.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.debug.NetworkRequestListFragment;
import flipboard.gui.personal.NotificationsFragment;
import flipboard.gui.personal.SocialNetworksFragment;
import flipboard.gui.section.EmptyMagazineFragment;
import flipboard.gui.section.MagazineConversationThreadsFragment;
import flipboard.gui.section.MagazineGridFragment;
import flipboard.gui.section.SectionFragmentScrolling;
import flipboard.gui.section.SuggestedUsersFragment;
import flipboard.gui.section.UserListFragment;
import flipboard.service.Flap;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.service.Flap$FollowListType;

/**
 * Easy way to show a fragment in a new window, like Notifications, Follow List, etc.
 */
public class GenericFragmentActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives 0, which has no case, so the standard layout is shown with no
        // fragment.
        int fragmentType = getIntent().getIntExtra("fragment_type", 0);
        // The theme must be set before super.onCreate, so type 6 under the dark theme swaps it
        // first.
        if (fragmentType == 6 &&
                FlipboardApplication.instance.darkTheme) {
            setTheme(2131689593);
        }

        super.onCreate(savedInstanceState);

        // Types 11, 9 and 7 use the plain layout and skip all action bar setup.
        if (fragmentType == 11 ||
                fragmentType == 9 ||
                fragmentType == 7) {
            setContentView(R.layout.generic_fragment_activity_plain);
        } else {
            setContentView(R.layout.generic_fragment_activity);
            FLActionBar actionBar = getFLActionBar();
            actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.REGULAR);

            if (fragmentType == 4 ||
                fragmentType == 12) {
                actionBar.hideBackButton();
            }
        }

        Fragment fragment = null;
        String title = getIntent().getStringExtra("fragment_title");
        switch (fragmentType) {
            case 1:
                fragment = new NotificationsFragment();
                break;

            case 2:
                fragment = new SocialNetworksFragment();
                break;

            case 3:
                fragment = new NetworkRequestListFragment();
                break;

            case 4:
                fragment = new UserListFragment();

                // The whole extras bundle becomes the fragment's arguments.
                Bundle args = getIntent().getExtras();
                fragment.setArguments(args);

                // Title.
                Flap$FollowListType listType = Flap$FollowListType.valueOf(getIntent().getExtras().getString("listType"));
                int count = getIntent().getIntExtra("totalFollowersCount", 0);
                title = UserListFragment.getTitle(listType, count);
                break;

            case 5:
                swipeBackEnabled = false;
                fragment = new SuggestedUsersFragment();
                fragment.setArguments(getIntent().getExtras());
                title = getString(R.string.suggested_users_title);
                break;

            case 10:
                fragment = MagazineGridFragment.newInstanceById(getIntent().getStringExtra("extra_section_id"));
                break;

            case 7:
                fragment = SectionFragmentScrolling.newInstanceById(getIntent().getStringExtra("extra_section_id"));
                break;

            case 9:
                fragment = SectionFragmentScrolling.newInstanceById(getIntent().getStringExtra("extra_section_id"));
                break;

            case 11:
                fragment = CategoryPickerFragment.newInstance();
                break;

            case 12:
                fragment = new EmptyMagazineFragment();
                break;

            case 6: {
                fragment = new MagazineConversationThreadsFragment();

                String feedItemId = getIntent().getStringExtra("feedItemId");
                // Only feedItemId is passed on, in a fresh bundle; the rest of the extras are not.
                Bundle feedItemBundle = new Bundle();
                feedItemBundle.putString("feedItemId", feedItemId);
                fragment.setArguments(feedItemBundle);
                break;
            }
        }
        // A title computed for type 4 or 5 replaces the fragment_title extra.
        if (title != null) {
            ((FLTextView) findViewById(R.id.title)).setText(title);
        }

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would give a second copy.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "fragment_type" + fragmentType).commit();
        }
    }

    /**
     * Sets only the title and the type. Types that read other extras, such as extra_section_id or
     * feedItemId, need the caller to add them.
     */
    public static Intent createIntent(Context context, String title, int fragmentType) {
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra("fragment_title", title);
        intent.putExtra("fragment_type", fragmentType);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Only type 11 is added with the tag fragment_type11, so this lookup is null for every
        // other type.
        CategoryPickerFragment categoryPicker = (CategoryPickerFragment) getSupportFragmentManager().findFragmentByTag("fragment_type11");
        // The category picker may consume the back press itself
        boolean goBack = categoryPicker != null ? !categoryPicker.resetSearch() : true;
        // When resetSearch returns true the picker has used the press, and the activity stays
        // open.
        if (goBack) {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onDisableSwipeBack(ToggleSwipeBackGestureEvent event) {
        // An event with disabled set turns swipe-back off; any other event turns it on.
        swipeBackEnabled = !event.disabled;
    }
}
