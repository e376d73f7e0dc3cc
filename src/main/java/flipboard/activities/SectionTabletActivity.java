/*
 * Hosts one section fragment in the container view and routes the activity's clicks, menu items,
 * key events and results to it. On a fresh launch, onCreate builds the fragment from the intent
 * extras. It hands the fragment a saved state bundle only when that bundle, kept on the shared
 * manager, is for the same section, is younger than the configured valid time, and the section's
 * last update time has not changed. onDestroy writes that same bundle or clears it, so the shared
 * slot holds at most one section's state. openSection swaps in a new fragment under the same tag
 * that re-creation looks up.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.AlertDialogFragmentInterface;
import flipboard.gui.dialog.AlertDialogListener;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.discovery.SectionSearchFragment;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragment$26;
import flipboard.gui.section.SectionFragment$27;
import flipboard.gui.section.SectionFragment$28;
import flipboard.gui.section.SectionFragment$29;
import flipboard.gui.section.SectionFragment$30;
import flipboard.gui.section.SectionFragment$32;
import flipboard.gui.section.SectionPage;
import flipboard.gui.section.SectionTabletView;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.model.ConfigSetting;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.FeedItem;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SyncJob;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.ShareHelper;
import flipboard.util.SocialHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;

/**
 * Most handlers below dereference sectionFragment without a null check, so they rely on onCreate
 * having completed its normal path.
 */
public class SectionTabletActivity extends FeedActivity {

    /**
     * The fragment is kept under the tag "section" in R.id.container; openSection replaces this
     * reference together with the fragment in the manager.
     */
    public SectionFragment sectionFragment;

    /**
     * These four keys are written by onDestroy and read by onCreate; both sides must use the same
     * strings or restoration silently stops matching.
     */
    private String stateSectionIdKey = "state_section_id";
    private String stateFragmentStateKey = "state_fragment_state";
    private String stateTimeSavedKey = "state_time_saved";
    private String stateSectionLastChangedKey = "state_section_last_changed";
    /**
     * Read from preferences in onResume, so a change made on a settings screen applies as soon as
     * this screen returns.
     */
    private boolean volumeButtonFlip;

    @Override
    public final String getPageName() {
        return "section";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On this path super gets null so no saved state is restored, and sectionFragment stays
        // null, which finish() and several getters guard against.
        if (isFinishing() || this.skipSetup) {
            super.onCreate(null);
            return;
        }
        super.onCreate(savedInstanceState);
        if (!FlipboardManager.hardwareAccelerationDisabled) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // The launch intent must carry extras with "sid"; a missing bundle fails here before the
        // later null check on the extras.
        String sectionId = extras.getString("sid");
        setContentView(R.layout.generic_fragment_activity_plain);
        // After re-creation the fragment manager has already restored the fragment, so it is only
        // looked up; adding a new one would stack a second copy.
        if (savedInstanceState == null) {
            Intent launchIntent = this.getIntent();
            Bundle launchExtras = launchIntent.getExtras();
            this.sectionFragment = SectionFragment.newInstance(sectionId, true, launchExtras.getBoolean("extra_launched_from_samsung"), launchExtras.getBoolean("launched_by_sstream"), launchExtras.getLong("extra_intent_start_time"), launchExtras.getBundle("extra_content_discovery_from_source"));
            // This bundle lives on the shared manager instance rather than on the activity, so it
            // survives this activity and is only ever the one most recently written by onDestroy.
            Bundle savedState = FlipboardManager.instance.savedSectionState;
            if (savedState != null) {
                // The saved id is compared with the launch id; state saved for another section is
                // ignored and left in place.
                if (savedState.getString(this.stateSectionIdKey).equals(sectionId)) {
                    ConfigSetting configSetting = FlipboardManager.instance.getConfigSetting();
                    long timeSaved = savedState.getLong(this.stateTimeSavedKey);
                    long timeDiff = System.currentTimeMillis() - timeSaved;
                    // The setting is in seconds and is scaled to milliseconds; with a value of 600
                    // the limit is 600000 ms, so state saved 300000 ms ago is not expired and may
                    // still be used.
                    boolean isTimeBased = timeDiff > configSetting.SavedSectionStateValidTime * 1000L;
                    // this.section comes from the superclass; when it is null the state is not
                    // applied.
                    Section sectionToBeRestored = this.section;
                    long lastUpdatedTime = savedState.getLong(this.stateSectionLastChangedKey);
                    // State is reused only when it has not expired, the section is known and its
                    // lastUpdateTime equals the value stored at save time, so content that changed
                    // since then starts fresh.
                    boolean isUpdatedBased = !isTimeBased && sectionToBeRestored != null && sectionToBeRestored.lastUpdateTime == lastUpdatedTime;
                    if (isUpdatedBased) {
                        Bundle fragmentState = savedState.getBundle(this.stateFragmentStateKey);
                        // The bundle is set before the fragment is added, so the fragment can read
                        // it during its own creation.
                        this.sectionFragment.savedStateBundle = fragmentState;
                    }
                }
            }
            // The tag here is what the re-creation branch and openSection rely on.
            getSupportFragmentManager().beginTransaction().add(R.id.container, this.sectionFragment, "section").commit();
        } else {
            this.sectionFragment = (SectionFragment) getSupportFragmentManager().findFragmentByTag("section");
        }
        // Search is opened after the fragment reference is set, on both the fresh and the
        // re-created path.
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().getBoolean("search_requested")) {
            this.sectionFragment.openSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.volumeButtonFlip = this.sharedPreferences.getBoolean("volume_button_flip", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When this extra is set, the activity finishes itself 300 ms after starting; getExtras is
        // assumed non-null here.
        if (this.getIntent().getExtras().getBoolean("should_finish_other_section_activites")) {
            FlipboardManager.instance.postDelayed(300L, new Runnable() {
                @Override
                public void run() {
                    SectionTabletActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        // The fragment is told to end with reason "close" before the activity finishes; the null
        // check covers the early return in onCreate.
        if (this.sectionFragment != null) {
            this.sectionFragment.endFranchise("close");
        }
        super.finish();
    }

    public void onSubsectionClicked(View v) {
        this.sectionFragment.onSubsectionClicked(v);
    }

    public void onPageboxMoreClicked(View v) {
        // Passes null rather than the clicked view to the fragment's subsection handler.
        this.sectionFragment.onSubsectionClicked(null);
    }

    public void onBackToTopClicked(View v) {
        if (this.sectionFragment != null && v != null) {
            this.sectionFragment.onBackToTopClicked(v);
        }
    }

    @Override
    protected final void recreateContent() {
        // Re-creation opens the current section again by remote id, which replaces the fragment
        // with a new one carrying the source "recreate".
        String id = this.sectionFragment.section.getRemoteId();
        this.openSection(id, "recreate");
    }

    /**
     * Dispatches on the item id and works directly on the fragment's fields; whichever branch
     * runs, super is called and false is returned.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        SectionFragment sectionFragment = this.sectionFragment;
        // The fragment's flip views are assumed to be the tablet view type; another type fails
        // this cast before any item is handled.
        SectionTabletView tabletView = (SectionTabletView) sectionFragment.flipViews;
        if (item.getItemId() == R.id.section_to_top) {
            tabletView.flipToTop();
            if (sectionFragment.pageLoader != null) {
                // The index is read after flipToTop, so the background work receives the position
                // after the flip.
                int currentViewIndex = tabletView.getCurrentViewIndex();
                sectionFragment.uiRunner.runInBackground("SectionFragment:onMenuItemSelected:R.id.section_to_top",
                        new SectionFragment$26(sectionFragment, currentViewIndex));
            }
        } else if (item.getItemId() == R.id.menu_search) {
            UsageManager.instance.trackEvent("nanoSearchButtonTapped");
            sectionFragment.openSearch();
        } else if (item.getItemId() == R.id.menu_content_drawer) {
            ContentDrawerActivity.openContentDrawer(sectionFragment.getActivity());
            if (sectionFragment.drawerHintView != null) {
                sectionFragment.drawerHintView.setVisibility(View.INVISIBLE);
            }
        } else if (item.getItemId() == R.id.menu_compose) {
            sectionFragment.startActivity(new Intent(sectionFragment.getActivity(), ComposeActivity.class).putExtra("extra_section_id", sectionFragment.section.tocSection.remoteid));
        } else if (item.getItemId() == R.id.menu_view_cart) {
            // The counter rises on every tap, even when the section has no checkout URL and
            // nothing is opened.
            sectionFragment.cartViewCount++;
            String cartUrl = sectionFragment.section.meta.ecommerceCheckoutURL;
            if (cartUrl != null) {
                AndroidUtil.openUrl(sectionFragment.getActivity(), cartUrl);
            }
            // The view_cart event is sent whether or not a URL was opened, tagged with the
            // section's partner id.
            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.view_cart, UsageEventV2$EventCategory.general);
            event.set(UsageEventV2$CommonEventData.item_partner_id, sectionFragment.section.meta.partnerId);
            event.submitNowInBackground();
        } else if (item.getItemId() == R.id.menu_sync_section) {
            // Syncs just this one section, with the hosting activity as context.
            new SyncJob((FlipboardActivity) sectionFragment.getActivity(), Collections.singletonList(sectionFragment.section)).start();
        } else if (item.getItemId() != R.id.menu_invite_reader && item.getItemId() != R.id.menu_invite_contributor) {
            if (item.getItemId() == R.id.menu_contributors) {
                sectionFragment.showContributors();
            } else if (item.getItemId() == R.id.menu_edit_magazine) {
                EditMagazineActivity.launch(sectionFragment.section, (FlipboardActivity) sectionFragment.getActivity());
            } else if (item.getItemId() == R.id.menu_share_section) {
                ShareHelper.shareSection((FlipboardActivity) sectionFragment.getActivity(), sectionFragment.section);
            } else if (item.getItemId() == R.id.menu_share_section_to) {
                ShareHelper.shareSectionTo(sectionFragment.section, sectionFragment.section.tocSection.magazineTarget, new SectionFragment$29(sectionFragment));
            } else if (item.getItemId() == 34234) {
                // The settings screen is started from the fragment, so its result with code 20035
                // goes to the fragment, not through this activity's onActivityResult.
                Intent densityIntent = new Intent(sectionFragment.getActivity(), SettingsDensityActivity.class);
                densityIntent.putExtra("sid", sectionFragment.section.getRemoteId());
                sectionFragment.startActivityForResult(densityIntent, 20035);
            } else if (item.getItemId() == 34235) {
                // Debug: put ten synthetic items in front of the section's items
                if (sectionFragment.section.canStartFetch(true)) {
                    // The list is created once and kept on the fragment; each run inserts ten new
                    // items at indices 0 to 9, so after a second run it holds 20 items with the
                    // newest batch first.
                    if (sectionFragment.syntheticItems == null) {
                        sectionFragment.syntheticItems = new ArrayList<>();
                    }
                    List<FeedItem> items = new ArrayList<>();
                    // Labels combine the weekday and time of the run with a 1-based counter, so
                    // items from different runs stay distinct.
                    String time = new SimpleDateFormat("E HH:mm:ss").format(new Date());
                    for (int index = 0; index < 10; index++) {
                        String label = Format.format("%s item %d", time, Integer.valueOf(index + 1));
                        FeedItem syntheticItem = new FeedItem();
                        syntheticItem.id = label;
                        syntheticItem.title = label;
                        syntheticItem.dateCreated = System.currentTimeMillis() / 1000L;
                        syntheticItem.type = "post";
                        syntheticItem.service = "fake-synthetic";
                        sectionFragment.syntheticItems.add(index, syntheticItem);
                    }
                    items.addAll(sectionFragment.syntheticItems);
                    items.addAll(sectionFragment.section.getItems());
                    // With no pages yet, a visible refresh is started and the fragment's flags are
                    // set; otherwise only a short toast is shown.
                    if (sectionFragment.pageCount == 0) {
                        sectionFragment.startRefresh();
                        sectionFragment.isRefreshing = true;
                        sectionFragment.refreshRequested = true;
                    } else {
                        FlipboardActivity activity = (FlipboardActivity) sectionFragment.getActivity();
                        if (activity != null) {
                            FLToast.makeText(activity, "Refreshing", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The combined list of fake items followed by the section's real items is
                    // handed to the fragment after 2000 ms.
                    FlipboardManager.instance.postDelayed(2000L, new SectionFragment$30(sectionFragment, items));
                } else {
                    ((FlipboardActivity) sectionFragment.getActivity()).getToaster().show(R.drawable.toast_warning, "Section is already fetching");
                }
            }
        } else {
            // A progress dialog is shown before the share link request, and both the dialog and
            // the invite flag are passed to the request's callback.
            FLProgressDialogFragment progressFragment = new FLProgressDialogFragment();
            progressFragment.setMessage(R.string.please_wait);
            progressFragment.listener = new SectionFragment$27(sectionFragment);
            progressFragment.show(sectionFragment.getFragmentManager(), "loading");
            // Reader and contributor invites share this path; only the contributor invite logs a
            // usage event.
            boolean inviteContributor = item.getItemId() == R.id.menu_invite_contributor;
            if (inviteContributor) {
                UsageEvent.logEvent("inviteContributorButtonTapped");
            }
            FlipboardManager.instance.requestShareLink(sectionFragment.section.getRemoteId(), sectionFragment.section.getDisplayTitle(), sectionFragment.section.tocSection.getImage(), "", "", inviteContributor,
                    new SectionFragment$28(sectionFragment, progressFragment, inviteContributor));
        }
        // false is returned even when an item was handled here.
        super.onMenuItemSelected(featureId, item);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys flip pages only when the preference is on; otherwise every event goes to
        // super unchanged.
        if (this.volumeButtonFlip) {
            SectionFragment sectionFragment = this.sectionFragment;
            boolean handled = false;

            // Key-ups and events while there are no flip views land here; a volume key-up is
            // consumed, while a volume key-down with no flip views reaches super.
            if ((event.getAction() != KeyEvent.ACTION_DOWN) || sectionFragment.flipViews == null) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN))) {
                    handled = true;
                }
            } else {
                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Volume up goes back a page and volume down goes forward; both consume
                        // the key-down so the volume does not change.
                        sectionFragment.flipViews.flipToPrevious();
                        handled = true;
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        sectionFragment.flipViews.flipToNext();
                        handled = true;
                        break;

                    default:
                        if ((event.getAction() == KeyEvent.ACTION_UP) && ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN))) {
                            handled = true;
                        }
                }
            }
            if (handled) {
                return true;
            }
        }

        // Unhandled events return super's result.
        if (!super.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    public void onComposeClicked(View view) {
        Intent compose = new Intent(this, ComposeActivity.class);
        // With no section, compose opens without a section id.
        Section sec = this.section;

        if (sec != null) {
            compose.putExtra("extra_section_id", sec.tocSection.remoteid);
        }
        startActivity(compose);
    }

    public void onPageboxClick(View view) {
        // Taps are ignored while the manager reports busy or when no view is given.
        if (!FlipboardManager.instance.isBusy() && view != null) {
            this.sectionFragment.onPageboxClick(view);
        }
    }

    @Override
    public final void hideItemsFromSource(FeedItem item) {
        super.hideItemsFromSource(item);
        int successStringId = R.string.item_shared;
        // After super runs, the fragment shows a success message for the item; items without an id
        // get no message.
        if (item.id != null) {
            this.sectionFragment.showFlipSuccess(item.id, successStringId);
        }
    }

    @Override
    public final void removeItemFromSection(FeedItem item, Section section) {
        super.removeItemFromSection(item, section);
        int successStringId = R.string.item_added_to_section;
        if (item.id != null) {
            this.sectionFragment.showFlipSuccess(item.id, successStringId);
        }
    }

    public void showContributors(View view) {
        this.sectionFragment.showContributors();
    }

    @Override
    public final void onItemUpdated(FeedItem item) {
        super.onItemUpdated(item);
        SectionFragment sectionFragment = this.sectionFragment;
        // The cover page is inserted again and the tablet view flips to it; flipViews is assumed
        // non-null and of the tablet type here.
        sectionFragment.insertCoverPage();
        ((SectionTabletView) sectionFragment.flipViews).flipToTop();
    }

    @Override
    public final void onMagazineEdited() {
        super.onMagazineEdited();
        // After the cover is rebuilt, every page's title view is set to its section's current
        // display title; each flippable child is cast to SectionPage.
        this.sectionFragment.insertCoverPage();
        SectionFragment sectionFragment = this.sectionFragment;
        if (sectionFragment.flipViews != null) {
            for (FlippingContainer container : sectionFragment.flipViews.getFlippableViews()) {
                SectionPage page = (SectionPage) container.getChild();
                FLTextIntf titleView = (FLTextIntf) page.findViewById(R.id.section_page_title);
                if (titleView != null) {
                    titleView.setText(page.section.getDisplayTitle());
                }
            }
        }
    }

    public void onShareItem(View view) {
        // The clicked view's tag carries the item; an untagged view does nothing.
        FeedItem item = (FeedItem) view.getTag();
        if (item != null) {
            Section sec = this.section;
            SocialHelper.showShareOptions(this, sec, item);
        }
    }

    public void onLeftScrubberLabelClicked(View view) {
        if (this.sectionFragment != null) {
            this.sectionFragment.onLeftScrubberLabelClicked(view);
        }
    }

    public void onRightScrubberLabelClicked(View view) {
        if (this.sectionFragment != null) {
            this.sectionFragment.onRightScrubberLabelClicked(view);
        }
    }

    public void onSectionButton(View view) {
        // The tag is assumed to be a FeedItem and this.section non-null; the origin id passed on
        // is this section's.
        FeedItem item_section = (FeedItem) view.getTag();
        Bundle opts = new Bundle();
        opts.putString("source", "item-album");
        opts.putString("originSectionIdentifier", this.section.tocSection.remoteid);
        SocialHelper.openDetailSection(item_section, this, opts);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only these two request codes are forwarded to the fragment, and dropped if it is absent;
        // all others go to super.
        if ((requestCode == 20034)
                || (requestCode == 7747)) {
            if (this.sectionFragment != null) {
                this.sectionFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onAudioControlClicked(View view) {
        startActivity(new Intent(this, AudioPlayerActivity.class));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The fragment refreshes its own menu; returning false means, under the platform's
        // contract, that the standard options menu is not shown.
        this.sectionFragment.updateOptionsMenu();
        return false;
    }

    public void onCommentClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem) {
            FeedItem fi = (FeedItem) view.getTag();
            // In restricted mode, items of type "post" do not open the social card; other types
            // always do.
            if (!FlipboardManager.instance.isRestrictedMode() || !"post".equals(fi.type)) {
                SocialHelper.openSocialCard(fi, this.section, this, UsageEventV2.SocialCardNavFrom.layout_button);
            }
        }
    }

    public void onShareClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem) {
            FeedItem fi = (FeedItem) view.getTag();
            SocialHelper.openItemShareOptions(fi, this.section, this);
        }
    }

    public void onMyFlipboardItemClicked(View view) {
        // The view's tag must be a Section; its remote id is opened with source "contentGuide".
        this.openSection(((Section) view.getTag()).getRemoteId(), "contentGuide");
    }

    public void onBrickClicked(View view) {
        Section s = Section.fromListItem((ContentDrawerListItem) view.getTag());

        // One special id opens the full guide screen; any other section is first added as pending
        // if the user does not have it, then opened here.
        if (s.getRemoteId().equals("synthetic/fullContentGuide")) {
            Intent intent = new Intent(this, ContentDrawerPhoneActivity.class);
            this.startActivity(intent);
        } else {
            if (this.flipboardManager.user.findSection(s.tocSection.remoteid) == null) {
                this.flipboardManager.user.addPendingSection(s);
            }

            this.openSection(s.tocSection.remoteid, "sectionItem");
        }
    }

    /**
     * Builds a plain fragment with just the section id and a nested source bundle, then replaces
     * the current one under the same tag. An empty or null source only logs a warning and leaves
     * the nested bundle empty.
     */
    public final void openSection(String sectionId, String from) {
        SectionFragment newSectionFragment = new SectionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("sid", sectionId);
        Bundle contentDiscoveryFromApi = new Bundle();
        if (JavaUtil.isEmpty(from)) {
            log.warning("\"from\" source not provided for section view event with identifier %s", sectionId);
        } else {
            contentDiscoveryFromApi.putString("source", from);
        }
        bundle.putBundle("extra_content_discovery_from_source", contentDiscoveryFromApi);
        newSectionFragment.setArguments(bundle);
        this.sectionFragment = newSectionFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, this.sectionFragment, "section").commit();
    }

    public final void showSearchFragment() {
        // Does nothing unless section search is enabled; the search fragment is added on top of
        // the section fragment with a fade and no tag, rather than replacing it.
        if (FlipboardManager.instance.sectionSearchEnabled) {
            SectionSearchFragment searchFragment = SectionSearchFragment.newInstance(this.section);

            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).add(R.id.container, searchFragment).commit();
        }
    }

    @Override
    public final List<FeedItem> getFeedItems() {
        // Returns null when no fragment exists.
        return this.sectionFragment != null ? this.sectionFragment.getCurrentItems() : null;
    }

    @Override
    protected final void refreshContent() {
        super.refreshContent();
        if (this.sectionFragment != null) {
            SectionFragment sectionFragment = this.sectionFragment;
            // A refresh starts only when flip views exist and the section is known but has no
            // items.
            if (sectionFragment.flipViews != null && sectionFragment.section != null && sectionFragment
                    .section.items.isEmpty()) {
                sectionFragment.refreshSection();
            }
        }
    }

    @Override
    protected final String getCurrentSectionId() {
        // Uses the fragment's section id when there is one; otherwise the superclass decides.
        return (this.sectionFragment == null || this.sectionFragment.section == null) ? super.getCurrentSectionId() : this.sectionFragment.section.tocSection.remoteid;
    }

    @Override
    public final boolean showDebugOptions() {
        // Shows a one-entry debug list under the tag "section_debug" and always reports the
        // request as handled.
        FLAlertDialogFragment alertFragment = new FLAlertDialogFragment();
        alertFragment.title = "Section debug options";
        alertFragment.items = new String[]{"Show possible layouts"};
        alertFragment.listener = new AlertDialogListener() {
            @Override
            public final boolean onListItemSelected(AlertDialogFragmentInterface dialog, int index) {
                switch (index) {
                    case 1:
                        // Opens the layout test screen with this activity's section id and title.
                        Intent intent = new Intent(SectionTabletActivity.this, TestLayoutsActivity.class);
                        intent.putExtra("feedId", SectionTabletActivity.this.section.getRemoteId());
                        intent.putExtra("feedTitle", SectionTabletActivity.this.section.getDisplayTitle());
                        SectionTabletActivity.this.startActivity(intent);
                        return true;
                    default:
                        return false;
                }
            }
        };
        alertFragment.show(getSupportFragmentManager(), "section_debug");
        return true;
    }

    public final void bindSectionListener() {
        if (this.sectionFragment != null) {
            SectionFragment sectionFragment = this.sectionFragment;
            // The observer is attached only when the field is still null, so repeated calls do not
            // register duplicates; the scrubber is refreshed on every call.
            if (sectionFragment.audioManager != null && sectionFragment.audioObserver == null) {
                sectionFragment.audioManager.addObserver(sectionFragment.audioObserver = new SectionFragment$32(sectionFragment));
            }
            this.sectionFragment.refreshScrubber();
        }
    }

    @Override
    public final FlippingBitmap getFlippingBitmap() {
        if (this.sectionFragment != null) {
            SectionFragment sectionFragment = this.sectionFragment;

            // A bitmap is returned only on the first page of a section that has items.
            // Otherwise null, and super is used only when there is no fragment.
            if (sectionFragment.flipViews == null
                    || !sectionFragment.section.hasItems()
                    || sectionFragment.flipViews.getCurrentViewIndex() != 0) {
                return null;
            } else {
                return sectionFragment.flipViews.getPageBitmap(0);
            }
        }
        return super.getFlippingBitmap();
    }

    @Override
    public final FLActionBar getFLActionBar() {
        FLActionBar bar;
        if (this.sectionFragment != null) {
            // The fragment's bar wins; the superclass bar is used when there is no fragment or it
            // returns null.
            bar = this.sectionFragment.getActionBar();
            if (bar != null) {
                return bar;
            }
        }
        bar = super.getFLActionBar();
        return bar;
    }

    @Override
    protected void onDestroy() {
        Bundle savedState = new Bundle();

        String remoteSid = null;

        // State is saved only for a fragment that has a section, no gap, no error state, and has
        // moved past index 0; in every other case the shared slot is cleared.
        if ((this.sectionFragment != null) && (!this.sectionFragment.sectionHasGap) && this.sectionFragment.section != null
                && this.sectionFragment.getCurrentIndex() > 0 && !(this.sectionFragment.hasErrorState)) {

            // When the fragment reports a matching item, the slot is cleared instead of saved.
            if (this.sectionFragment.hasMatchingItem()) {
                FlipboardManager.instance.savedSectionState = null;
            } else {

                // this.section is overwritten with the fragment's section, whose remote id becomes
                // the key that onCreate compares.
                this.section = this.sectionFragment.section;
                remoteSid = this.section.tocSection.remoteid;

                savedState.putString(stateSectionIdKey, remoteSid);
                savedState.putLong(stateTimeSavedKey, System.currentTimeMillis());
                // The section's lastUpdateTime is stored so onCreate can discard state once the
                // section has changed.
                savedState.putLong(stateSectionLastChangedKey, this.section.lastUpdateTime);
                Bundle fragmentState = new Bundle();
                // The fragment fills the nested bundle through its own onSaveInstanceState;
                // onCreate later hands it back as savedStateBundle.
                this.sectionFragment.onSaveInstanceState(fragmentState);
                savedState.putBundle(stateFragmentStateKey, fragmentState);

                FlipboardManager.instance.savedSectionState = savedState;
            }
        } else {
            FlipboardManager.instance.savedSectionState = null;
        }

        super.onDestroy();
    }
}
