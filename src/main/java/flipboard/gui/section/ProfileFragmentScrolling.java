/*
 * Profile screen fragment that shows either the signed-in profile, a header plus magazine grid, or
 * a signed-out view with create-account and login buttons, depending on whether a Flipboard
 * account exists. onCreate registers two observers and onDestroy removes the same instances.
 * onCreateView wraps the content in a FrameLayout kept in container, so the account-created task
 * can swap it later. createContentView is the single builder, used at view creation and again
 * through buildContentView. The header's metric bar calls back into onMetricClicked to open
 * articles or followers, or to scroll to the magazines.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLDynamicGridView$FLDynamicGridAdapter;
import flipboard.gui.section.scrolling.component.MagazineGridComponent;
import flipboard.gui.section.scrolling.component.MetricBarComponent$OnMetricClickListener;
import flipboard.gui.section.scrolling.header.ProfileHeaderView;
import flipboard.model.Metric;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.ActivityUtil;

public class ProfileFragmentScrolling extends FlipboardFragment implements MetricBarComponent$OnMetricClickListener {
    /**
     * Created once in the constructor, so onCreate adds and onDestroy removes the very same
     * instance.
     */
    private ProfileFragmentScrolling$SectionsAndAccountObserver sectionsAndAccountObserver;
    private ProfileFragmentScrolling$UserObserver userObserver;

    /**
     * Assigned only in the signed-in branch of createContentView; the signed-out branch leaves it
     * as it was.
     */
    MagazineGridComponent magazineGrid;

    /**
     * Filled by ButterKnife injection in both branches of createContentView, and set to null by
     * the injector's reset.
     */
    protected ProfileHeaderView headerView;

    /**
     * The root returned from onCreateView; the rebuild task replaces its single child.
     */
    FrameLayout container;

    /**
     * Non-null only while the signed-out view is built, where it owns the create-account and login
     * listeners.
     */
    private ProfileFragmentScrolling$AccountLoginViewClickHandler loginClickHandler;

    public ProfileFragmentScrolling() {
        // The byte argument only selects the observers' package-visible constructors.
        this.sectionsAndAccountObserver = new ProfileFragmentScrolling$SectionsAndAccountObserver(this, (byte) 0);
        this.userObserver = new ProfileFragmentScrolling$UserObserver(this, (byte) 0);
    }

    /**
     * Static entry point that lets the rebuild task reach the private createContentView.
     */
    static View buildContentView(ProfileFragmentScrolling scrolling, LayoutInflater inflater, ViewGroup group) {
        return scrolling.createContentView(inflater, group);
    }

    public static ProfileFragmentScrolling newInstance() {
        return new ProfileFragmentScrolling();
    }

    // Starts listening for account and magazine changes
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlipboardManager.instance.addObserver(this.sectionsAndAccountObserver);
        // attach, not User.addObserver: that one is for a state sync and drops the observer when it ends.
        FlipboardManager.instance.user.attachObserver(this.userObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout is created in code rather than inflated, so it stays the fragment's root
        // while its content is swapped.
        this.container = new FrameLayout(getActivity());
        this.container.addView(createContentView(inflater, this.container));
        return this.container;
    }

    // Builds the profile with magazine grid when a Flipboard account exists, otherwise the login view
    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        View result;
        User user = FlipboardManager.instance.user;
        Account account = user.getAccount("flipboard");
        if (account != null) {
            // attachToRoot is false because the caller adds the result to the container itself.
            result = inflater.inflate(R.layout.profile_content, container, false);
            // The header is inflated without a parent and injected first, so headerView points at
            // it before it is handed to the grid as its header.
            View header = inflater.inflate(R.layout.profile_header, null);
            ButterKnife.inject(this, header);
            FLDynamicGridView gridView = (FLDynamicGridView) result.findViewById(R.id.magazine_grid_view);
            magazineGrid = new MagazineGridComponent((FlipboardActivity) getActivity(), gridView);
            magazineGrid.setHeader(header);
            loginClickHandler = null;
        } else {
            result = inflater.inflate(R.layout.profile_signed_out, container, false);
            // Injecting the fragment here binds headerView and its two buttons from the signed-out
            // layout, so that layout must also contain profile_header, find_friends_button and
            // settings_button.
            ButterKnife.inject(this, result);
            loginClickHandler = new ProfileFragmentScrolling$AccountLoginViewClickHandler(this);
            // A separate handler is injected so that the create-account and login buttons get
            // their listeners.
            ButterKnife.inject(loginClickHandler, result);
        }
        // Runs for both branches, so headerView must already be injected; setAccount receives a
        // null account when signed out.
        headerView.setOnMetricClickListener(this);
        headerView.setShowActionBar(false);
        headerView.setAccount(account, user.uid);

        // Guards the case where no grid has ever been built, such as a first build while signed
        // out.
        if (magazineGrid != null) {
            magazineGrid.setMagazines(user.getAllMagazines());
        }
        return result;
    }

    // Stops listening for account and magazine changes
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // detachObserver mirrors the attachObserver call in onCreate.
        FlipboardManager.instance.removeObserver(this.sectionsAndAccountObserver);
        FlipboardManager.instance.user.detachObserver(this.userObserver);
    }

    @Override
    public final void onMetricClicked(Metric metric) {
        User user = FlipboardManager.instance.user;
        // Metric clicks do nothing while the Flipboard account is missing.
        if (!user.isFlipboardAccountMissing()) {
            String type = metric.type;
            FlipboardActivity activity;
            FLDynamicGridView gridView;
            // Types other than these three fall through with no action, and a null type would
            // throw NullPointerException in a string switch.
            switch (type) {
                case "articles":
                    activity = (FlipboardActivity) getActivity();
                    ActivityUtil.openArticles(activity);
                    break;
                case "follower":
                    activity = (FlipboardActivity) getActivity();
                    Account flipboardAccount = user.getAccount("flipboard");
                    // The account is looked up again here; the missing-account check above is what
                    // lets getName be called on it.
                    ActivityUtil.openFollowers(activity, user.uid, flipboardAccount.getName(), metric.raw);
                    break;
                case "magazineCount":
                    if (magazineGrid != null) {
                        gridView = magazineGrid.gridView;
                        // Scrolls to the first item after the header: position headerCount when
                        // the adapter has a header view, otherwise 0, with a top offset of 0. With
                        // a headerCount of 1, it scrolls to position 1.
                        gridView.smoothScrollToPositionFromTop(FLDynamicGridView$FLDynamicGridAdapter.getHeaderView(gridView.adapter) == null ? 0 : gridView.headerCount, 0);
                    }
                    break;
            }
        }
    }
}
