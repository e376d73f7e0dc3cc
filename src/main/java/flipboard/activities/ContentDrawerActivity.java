/*
 * Provides the shared base for the content drawer: a stack of drawer views held in a view flipper,
 * where each list or grid tap either pushes a deeper level, opens a section, or starts a login.
 * The edit screen reuses one drawer view and fills a grid of the user's magazines, which is
 * rebuilt whenever the user reports a magazine change. A "navigation" usage event is started in
 * onResume, gathers the tap count and selection path while the user browses, and is sent in
 * onPause. onStop saves the drawer state onto FlipboardManager, and restoreSavedState reads it
 * back once in a later drawer. Static launchers choose the phone or tablet subclass, and
 * subclasses supply the selection name, the account flag and how other section activities are
 * finished.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FLSearchView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLToast;
import flipboard.gui.FLViewFlipper;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.grid.ContentDrawerDragDropGridAdapter;
import flipboard.gui.grid.GridItemHolder;
import flipboard.gui.grid.Page;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.model.ConfigFolder;
import flipboard.model.ConfigSection;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Magazine;
import flipboard.model.SectionListItem;
import flipboard.model.SectionListResult;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import flipboard.gui.FLSearchView$CollapsedItemList;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.Flap$UpdateRequest;
import flipboard.service.User$MagazineChangeListener;
import flipboard.service.User$Message;

/**
 * Implements OnItemClickListener so every drawer list view built here can route its row clicks to
 * onItemClick. Subclasses supply the three abstract methods used by openSection and the service
 * login path.
 */
public abstract class ContentDrawerActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    public static Log LOG = Log.getLog("contentdrawer");

    /**
     * Shared drawer view used by the edit screen and by populateMagazineGrid. On phones
     * initDisplayWidth inflates it on first use; otherwise it must already be set before the
     * magazine grid is filled.
     */
    protected ContentDrawerView drawerView;
    /**
     * Stack of drawer levels with the root at index 0. pushView adds a level, and popView or
     * removeViews unwinds back toward the root.
     */
    protected FLViewFlipper viewFlipper;
    /**
     * Sections added from the drawer during this activity's life, created on first add inside a
     * background task. onDestroy sends one update request for them and then clears the list.
     */
    List<Section> sections;

    /**
     * Supplies the section for a dynamic grid item by its column and position.
     */
    private ContentDrawerDragDropGridAdapter gridAdapter;
    /**
     * Current "navigation" usage event. onResume starts it, onItemClick and logSelection add to
     * it, and onPause sends it.
     */
    private UsageEvent usageEvent;
    /**
     * Pixel width used to size magazine grid cells. It stays 0 until initDisplayWidth runs, so
     * populateMagazineGrid must come after it.
     */
    private int displayWidth;
    private FLPopoverWindow popoverWindow;
    /**
     * Created at most once per activity in refreshMagazines and detached in onDestroy, so the user
     * does not keep notifying a dead activity.
     */
    private Observer<User, User$Message, Object> userObserver;

    /**
     * Group id that marks a folder as the favorites folder in buildDrawerView.
     */
    public static final String favoritesGroupId = String.valueOf("_favorites_");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewFlipper = (FLViewFlipper) findViewById(R.id.viewFlipper);
        // Flags the drawer as open on the shared handler. restoreSavedState only restores saved
        // drawer state while this flag is set.
        flipboardManager.getContentDrawerHandler().drawerOpened = true;
    }

    /**
     * Sets displayWidth for the magazine grid. Tablets use the keyline_two dimension and phones
     * use the full screen width.
     */
    public final void initDisplayWidth() {
        Page page = new Page();
        List<Section> visibleSections = FlipboardManager.instance.user.getVisibleSections();
        page.sections = new ArrayList<Section>(visibleSections.size());
        page.sections = visibleSections;
        if (FlipboardApplication.instance.isTablet) {
            displayWidth = getResources().getDimensionPixelSize(R.dimen.keyline_two);
        } else {
            // Inflated once and then reused, so repeated calls keep the same drawer view and its
            // magazine grid.
            if (drawerView == null)
                drawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
            drawerView.setVisibility(View.VISIBLE);
            displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        }
    }

    public void onSettingsClicked(View view) {
        startActivity(new Intent(view.getContext(), SettingsActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only dismisses the popover; the event still goes to super, so the default back handling
        // also runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (popoverWindow != null && popoverWindow.isShowing())) {
            popoverWindow.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches a "My Flipboard" grid tap on the GridItemHolder tag type. Every branch that opens
     * a section passes the same source and rootGroupIdentifier extras.
     */
    public void onMyFlipboardItemClicked(View view) {
        GridItemHolder holder = (GridItemHolder) view.getTag();
        Bundle args = new Bundle();
        args.putString("source", "contentGuide");
        args.putString("rootGroupIdentifier", "profile");
        if (holder.type == GridItemHolder.GridItemType.DYNAMIC_GRID_ITEM) {
            openSection(this.gridAdapter.getSection(holder.column, holder.position), args);
        } else if (holder.type == GridItemHolder.GridItemType.MY_MAGAZINE_ITEM) {
            List<Magazine> magazines = FlipboardManager.instance.user.getAllMagazines();
            // holder.position is the index given by populateMagazineGrid. If the magazine list has
            // shrunk since the grid was built, for example to 3 items when position is 3, the tap
            // does nothing.
            if (magazines.size() > holder.position) {
                Magazine mag = magazines.get(holder.position);
                Section section = FlipboardManager.instance.user.findSection(mag.remoteid);
                // When the user has no section for the magazine's remote id, a transient Section
                // is built from the magazine's own fields.
                if (section == null) {
                    section = new Section(mag.remoteid, mag.sectionTitle, mag.service, mag.imageURL, false);
                }
                openSection(section, args);
            }
        } else if (holder.type == GridItemHolder.GridItemType.MY_PROFILE_ITEM) {
            Account account = FlipboardManager.instance.user.getAccount("flipboard");
            // The profile opens only when a "flipboard" account exists and the profile is not
            // disabled; otherwise the tap is ignored.
            if (account != null && !FlipboardManager.isProfileDisabled()) {
                openSection(new Section(account), args);
            }
        } else if (holder.type == GridItemHolder.GridItemType.EDIT_OR_MORE_ITEM) {
            // This local view shadows the drawerView field, so the edit list is a fresh drawer
            // filled with the handler's root items.
            ContentDrawerView drawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
            ((FLActionBar) drawerView.findViewById(R.id.action_bar)).setupButtons(true, false);
            List<ContentDrawerListItem> drawerItems = flipboardManager.getContentDrawerHandler().getRootItems();
            if (drawerItems != null) {
                drawerView.adapter.setItems(drawerItems);
            }
            drawerView.listView.setOnItemClickListener(this);

            // The edit button appears only when the user has at least one magazine.
            if (flipboardManager.user.getMagazines() != null && !flipboardManager.user.getMagazines().isEmpty()) {
                drawerView.showEditButton();
            }

            drawerView.setVisibility(View.VISIBLE);
            drawerView.listView.setVisibility(View.VISIBLE);
            drawerView.setHeader(getResources().getString(R.string.edit_flipboard), null);
            // With push true and clearStack false, showDrawerView trims the flipper to its root
            // first, so this list always becomes the second level.
            showDrawerView(drawerView, true, false);

        }
    }

    /**
     * When true, openSection logs the selection under "Accounts" and adds the section's service.
     */
    protected abstract boolean isAccountSection();

    /**
     * First element of the selectionPath that openSection logs when the section is not an account
     * section.
     */
    protected abstract String getSelectionName();

    /**
     * Refreshes the magazine grid from the user's magazines. When the network is unusable it only
     * shows a warning, and users without a "flipboard" account are skipped.
     */
    public final void refreshMagazines() {
        if (!NetworkManager.instance.isUsable()) {
            FLToast.showWarning(this, getString(R.string.network_unavailable));
            return;
        }
        User user = FlipboardManager.instance.user;
        if (user.hasAccount("flipboard")) {
            // The user holds a single listener field, so this replaces whatever listener was set
            // before.
            user.magazineChangeListener = new User$MagazineChangeListener() {
                @Override
                public void onMagazinesChanged() {
                    populateMagazineGrid();
                }
            };
            // Guard so repeated refreshes do not attach more than one observer to the user.
            if (userObserver == null) {
                userObserver = new Observer<User, User$Message, Object>() {
                    @Override
                    public void update(User observed, User$Message message, Object value) {
                        if (message == User$Message.MAGAZINES_CHANGED) {
                            // The magazines arrive on a network thread; the grid is built on the main one.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    populateMagazineGrid();
                                }
                            });
                        }
                    }
                };
                // The observer is attached before loadMagazines, so a change notification raised
                // by that load is not missed.
                user.attachObserver(userObserver);
            }

            user.loadMagazines();
            // Cached magazines are drawn right away instead of waiting for the load to report a
            // change; with none cached the grid waits for the notification.
            if (!FlipboardManager.instance.user.getAllMagazines().isEmpty()) {
                populateMagazineGrid();
            }
        }
    }

    /**
     * Called on tablets before opening a section, and before starting a service login from the
     * accounts list.
     */
    public abstract void finishOtherSectionActivities();

    /**
     * Rebuilds the magazine grid from scratch: one cell per magazine in getAllMagazines order,
     * then one trailing edit cell. Nothing is drawn while the profile is disabled.
     */
    final void populateMagazineGrid() {
        if (FlipboardManager.isProfileDisabled()) {
            return;
        }
        int pad = getResources().getDimensionPixelSize(R.dimen.page_padding_horizontal);
        int numColumns = getResources().getInteger(R.integer.content_drawer_grid_columns);
        // Splits the width left after numColumns + 1 gaps evenly between columns, using integer
        // division. Example: width 1080, pad 16, 3 columns gives (1080 - 64) / 3 = 338, so
        // itemHeight is 350.
        int size = ((displayWidth - ((numColumns + 1) * pad)) / numColumns);
        int itemHeight = size + 12;

        List<Magazine> magazines = FlipboardManager.instance.user.getAllMagazines();
        int n = magazines.size();

        // One LayoutParams instance is shared by every cell, so all cells get the same size and
        // margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, itemHeight);
        GridLayout grid = (GridLayout) drawerView.findViewById(R.id.content_drawer_magazine_grid);
        // Clearing first keeps repeated calls, one per magazine change, from adding duplicate
        // cells.
        grid.removeAllViews();
        // In right-to-left layouts the gap goes on the left margin, otherwise on the right.
        if (AndroidUtil.isRtl()) {
            layoutParams.leftMargin = pad;
        } else {
            layoutParams.rightMargin = pad;
        }
        layoutParams.topMargin = pad;

        for (int i = 0; i < n; i++) {
            View item = View.inflate(this, R.layout.content_drawer_grid_item, null);
            item.setLayoutParams(layoutParams);
            item.requestLayout();
            FLImageView imageView = (FLImageView) item.findViewById(R.id.content_drawer_grid_item_image);
            FLStaticTextView textView = (FLStaticTextView) item.findViewById(R.id.content_drawer_grid_item_text);

            Magazine magazine = magazines.get(i);
            // A magazine with an image gets the border foreground. One without an image gets no
            // foreground and a plain background color.
            if (magazine.image != null) {
                imageView.setForeground(imageView.getResources().getDrawable(R.drawable.edit_magazine_border));
                imageView.setImage(magazine.image);
            } else {
                imageView.setForeground(null);
                imageView.clearImage();
                imageView.setBackgroundColor(getResources().getColor(R.color.edit_grid_background));
            }
            textView.setText(magazine.title);

            String userId = flipboardManager.user.uid;
            // A private magazine shows the indicator with its layout's default image. A magazine
            // by another author shows the subscribed icon. The user's own public magazines show no
            // indicator.
            if (magazine.magazineVisibility.equalsIgnoreCase("private")) {
                ((ImageView) item.findViewById(R.id.magazine_indicator)).setVisibility(View.VISIBLE);
            } else if (!magazine.author.userid.equals(userId)) {
                ImageView indicator = (ImageView) item.findViewById(R.id.magazine_indicator);
                indicator.setImageResource(R.drawable.icon_subscribed_white);
                indicator.setVisibility(View.VISIBLE);
            }
            // Stores index i as the position, which onMyFlipboardItemClicked uses to read the
            // magazine back from getAllMagazines.
            item.setTag(new GridItemHolder(GridItemHolder.GridItemType.MY_MAGAZINE_ITEM, i, i));
            grid.addView(item);
        }
        {
            // The edit cell is always appended, even when the user has no magazines, so the grid
            // is never empty.
            View item = View.inflate(this, R.layout.content_drawer_grid_item, null);
            FLImageView imageView = (FLImageView) item.findViewById(R.id.content_drawer_grid_item_image);
            imageView.setForeground(null);
            imageView.clearImage();
            imageView.setBackgroundColor(getResources().getColor(R.color.edit_grid_background));
            item.setLayoutParams(layoutParams);
            imageView.requestLayout();
            ((FLStaticTextView) item.findViewById(R.id.content_drawer_item_edit_cover_text)).setVisibility(View.VISIBLE);
            // The EDIT_OR_MORE_ITEM type sends taps on this cell to the edit branch of
            // onMyFlipboardItemClicked.
            item.setTag(new GridItemHolder(GridItemHolder.GridItemType.EDIT_OR_MORE_ITEM, 5, 5));
            grid.addView(item);
        }
    }

    /**
     * Restores the drawer from the bundle onStop stored on FlipboardManager. This happens only
     * when the framework passed no saved state and the drawer is flagged open.
     */
    protected final void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState == null && flipboardManager.getContentDrawerHandler().drawerOpened) {
            Bundle savedState = FlipboardManager.instance.contentDrawerState;
            if (savedState != null) {
                onRestoreInstanceState(savedState);
                // Both stored fields are cleared after use, so a saved drawer state is restored at
                // most once.
                FlipboardManager.instance.contentDrawerState = null;
                FlipboardManager.instance.contentDrawerStateExtra = null;
            }
        }
    }

    /**
     * Pushes either the sign-in header, when the Flipboard account is missing, or a drawer for the
     * "flipboard" service whose sections load asynchronously.
     */
    public void onAccountHeaderClicked(View view) {
        User user = FlipboardManager.instance.user;
        View layout;
        if (user.isFlipboardAccountMissing()) {
            layout = View.inflate(this, R.layout.content_drawer_accounts_signin_header, null);
        } else {
            ConfigService service = FlipboardManager.instance.getConfigService("flipboard");
            ContentDrawerView drawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
            drawerView.setServiceId(service.id);
            drawerView.setHeader(service.getName(), null);
            loadServiceSections(drawerView, service, null);
            // The loading indicator covers the wait for loadServiceSections' callback, which fills
            // the list or shows the empty state.
            drawerView.showLoadingIndicator();
            layout = drawerView;
        }
        FLActionBar actionBar = (FLActionBar) layout.findViewById(R.id.action_bar);
        actionBar.setupButtons(true, false);
        viewFlipper.pushView(layout);
    }

    /**
     * The row's tag carries the list item. The add button fades out and is hidden, and its tag is
     * cleared, so a second tap finds null and does nothing.
     */
    public void onAddSectionClicked(View view) {
        final ContentDrawerListItem item = (ContentDrawerListItem) view.getTag();

        if (item != null) {
            AlphaAnimation removeBrickToast = new AlphaAnimation(1.0f, 0.0f);
            removeBrickToast.setDuration(400);
            view.startAnimation(removeBrickToast);
            view.setVisibility(View.GONE);
            view.setTag(null);
            final Section section = Section.fromListItem(item);
            // If the item cannot be turned into a Section, there is no toast and no add.
            if (section != null) {
                FLToast.showMessage(this, getResources().getString(R.string.section_added));
                // The user's addSection runs off the calling thread. Its result is kept in
                // sections so onDestroy can request an update for it.
                FlipboardManager.instance.runInBackground("ContentDrawerActivity:onAddSectionClicked", new Runnable() {
                    @Override
                    public void run() {
                        Section newSection = FlipboardManager.instance.user.addSection(section, true, true, "contentGuide");
                        if (sections == null) {
                            sections = new ArrayList<Section>(4);
                        }
                        sections.add(newSection);
                    }
                });
            }
        }
    }

    public void onBrickClicked(View view) {
        Section section = Section.fromListItem((ContentDrawerListItem) view.getTag());
        Bundle args = new Bundle();
        args.putString("source", "contentGuide");
        args.putString("rootGroupIdentifier", "contentBrick");
        openSection(section, args);
    }

    /**
     * Only a ConfigSection with a magazineTarget that matches a known magazine gets a delete
     * confirmation. Other ConfigSections do nothing, and any other tag shows an error toast.
     */
    public void onRemoveButtonClicked(View view) {
        final ContentDrawerListItem tag = (ContentDrawerListItem) view.getTag();
        if (tag instanceof ConfigSection) {
            ConfigSection configSection = (ConfigSection) tag;
            if (configSection.magazineTarget != null) {
                final String magazineTarget = configSection.magazineTarget;
                Magazine mag = FlipboardManager.instance.user.getMagazine(magazineTarget);
                if (mag != null) {
                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                    fragment.title = getString(R.string.content_drawer_grid_item_delete_magazine);

                    fragment.message = Format.format(getString(R.string.content_drawer_grid_item_delete_magazine_message), mag.title);
                    fragment.setNegativeButton(R.string.cancel);
                    fragment.setPositiveButton(R.string.delete);
                    fragment.listener = new FLDialogAdapter() {
                        @Override
                        public final void onPositiveClick(DialogFragment dialog) {
                            super.onPositiveClick(dialog);
                            User user = FlipboardManager.instance.user;
                            final Magazine delMag = user.getMagazine(magazineTarget);

                            if (delMag != null && user.magazines != null) {
                                final int index = user.magazines.indexOf(delMag);
                                // A magazine missing from the list is only logged. The server
                                // delete and row removal below still run.
                                if (index < 0) {
                                    User.log.warning("failed to find magazine for deleting: %s", delMag.magazineTarget);
                                } else {
                                    user.magazines.remove(index);
                                    if (user.magazineChangeListener != null) {
                                        user.magazineChangeListener.onMagazinesChanged();
                                    }
                                    user.notifyObservers(User$Message.MAGAZINES_CHANGED, null);
                                }
                            }
                            ShareHelper.deleteMagazine(magazineTarget);
                            // The row being removed lives in the flipper's current view, which is
                            // taken to be a ContentDrawerView.
                            final ContentDrawerView drawerView = (ContentDrawerView) viewFlipper.getCurrentView();
                            drawerView.adapter.removeItem(tag);
                            // After the last magazine is deleted, the list container is hidden and
                            // the "no items" hint is shown instead.
                            if (FlipboardManager.instance.user.getAllMagazines().isEmpty()) {
                                ((FLStaticTextView) drawerView.findViewById(R.id.content_drawer_updated_text)).setText(ContentDrawerActivity.this.getString(R.string.no_items));
                                drawerView.loading = false;
                                drawerView.findViewById(R.id.content_drawer_updated_hint).setVisibility(View.VISIBLE);
                                drawerView.findViewById(R.id.content_drawer_list_container).setVisibility(View.GONE);
                            }
                            // Second stage: if the item maps to a remote id, that section is
                            // removed. If an account also exists under that id, another dialog
                            // offers to log out of its service.
                            final String accountTarget = Section.getItemRemoteId(tag);
                            if (accountTarget != null) {
                                FlipboardManager.instance.user.removeSectionByRemoteId(accountTarget);
                                final Account account = FlipboardManager.instance.user.getAccount(accountTarget);
                                if (account != null) {
                                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                                    fragment.title = getString(R.string.title_disconnecting_from_service);

                                    fragment.message = Format.format(getString(R.string.message_disconnecting_of_service),
                                            FlipboardManager.instance.getConfigService(account.getService()).getName());
                                    fragment.setNegativeButton(R.string.service_in_use_cancel);
                                    fragment.setPositiveButton(R.string.service_in_use_logout);
                                    fragment.listener = new FLDialogAdapter() {
                                        @Override
                                        public final void onPositiveClick(DialogFragment dialog) {
                                            super.onPositiveClick(dialog);
                                            FlipboardManager.instance.logoutOfService(accountTarget);
                                        }
                                    };
                                    // The nested dialog reuses the "remove_account" fragment tag.
                                    fragment.show(getSupportFragmentManager(), "remove_account");
                                }
                            }
                        }
                    };
                    fragment.show(getSupportFragmentManager(), "remove_account");
                }
            }
        } else {
            FLToast.showWarning(this, Format.format(getString(R.string.report_error_message), getString(R.string.error_message)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detach the magazine listeners from the user.
        User user = FlipboardManager.instance.user;
        // Clearing the listener and detaching the observer stops magazine changes from calling
        // into this destroyed activity.
        user.magazineChangeListener = null;
        if (userObserver != null) {
            user.detachObserver(userObserver);
        }

        // The batched update runs only when the user has a uid, sections were added here, the
        // network is usable and sync is not paused.
        if (user.hasUidSet() && sections != null && NetworkManager.instance.isUsable()) {
            if (!FlipboardManager.instance.isSyncPaused()) {
                Flap$UpdateRequest updateRequest = FlipboardManager.instance.getFlap().createUpdateRequest(user, true, false);
                for (Section section : sections) {
                    // Only sections that do not show the sidebar are added to the request.
                    if (!section.shouldShowSidebar()) {
                        updateRequest.addSection(section, null, null);
                    }
                }
                updateRequest.submit();
                // The list is cleared only after a submit. If any condition above fails, nothing
                // is sent.
                sections = null;
            }
        }
    }

    @Override
    protected void onStop() {
        // The state bundle is stored on FlipboardManager rather than on this instance, so a later
        // drawer can restore it through restoreSavedState.
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        FlipboardManager.instance.contentDrawerState = bundle;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume begins a fresh event with a tap count of 0. The previous one was sent in
        // onPause.
        startNavigationEvent(0);
    }

    private void startNavigationEvent(int tapCount) {
        usageEvent = new UsageEvent("navigation");
        usageEvent.put("type", "drawerSelected");
        usageEvent.put("tap", tapCount);
    }

    @Override
    protected void onPause() {
        finishUsageEvent();
        super.onPause();
    }

    private void finishUsageEvent() {
        if (usageEvent != null) {
            // Duration is the time from event creation until now. Example: created at 1000 ms and
            // paused at 4500 ms gives 3500.
            usageEvent.durationMillis = System.currentTimeMillis() - usageEvent.timeMillis;
            usageEvent.send();
        }
    }

    /**
     * Opens a section, unless the network is unusable, in which case it shows a warning and stops.
     * The selection is logged, the section's intent is built from args, and the activity starts.
     */
    public final void openSection(Section section, Bundle args) {
        if (!NetworkManager.instance.isUsable()) {
            FLToast.showWarning(this, getString(R.string.content_drawer_item_load_error));
            return;
        }

        String selection = getSelectionName();
        boolean isAccount = isAccountSection();
        // Account sections log the path ["Accounts", title, remote id] plus the service. Other
        // sections use getSelectionName as the first element and no service.
        logSelection(isAccount ? "Accounts" : selection, section.getDisplayTitle(), section.getRemoteId(), isAccount ? section.tocSection.service : null);
        Intent intent = section.getIntent(this, args);

        if (FlipboardApplication.instance.isTablet) {
            finishOtherSectionActivities();
            // On tablets the other section activities are finished first, and the intent carries a
            // flag asking the new one to do the same.
            intent.putExtra("should_finish_other_section_activites", true);
        }
        // A section the user does not have yet is registered as pending before its activity
        // starts.
        if (flipboardManager.user.findSection(section.tocSection.remoteid) == null) {
            flipboardManager.user.addPendingSection(section);
        }
        startActivity(intent);
    }

    private void logSelection(String selection, String display, String usageId, String service) {
        // This does nothing when there is no current usage event. Otherwise the selection path is
        // stored as a three-element array.
        if (usageEvent != null) {
            usageEvent.put("selectionPath", new Object[]{selection, display, usageId});
            if (service != null) {
                usageEvent.put("service", service);
            }
        }
    }

    public void login(View view) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void createAccount(View view) {
        // The request code matches the check in onActivityResult, which closes the drawer once an
        // account is created.
        startActivityForResult(new Intent(this, CreateAccountActivity.class), 7737);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7737 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Go back to the first view and focus its search box.
    @Override
    public boolean onSearchRequested() {
        if (!viewFlipper.isAtRoot()) {
            if (viewFlipper.getChildCount() > 2) {
                // With c children this leaves only the root and the top view. Example: c = 4
                // removes indices 1 and 2. Then the flipper slides back to the root and the top
                // view is dropped, leaving one child.
                viewFlipper.removeViews(1, viewFlipper.getChildCount() - 2);
                viewFlipper.setInAnimation(viewFlipper.getContext(), R.anim.slide_right_in);
                viewFlipper.setOutAnimation(viewFlipper.getContext(), R.anim.slide_left_out);
                viewFlipper.removeViews(1, viewFlipper.getChildCount() - 2);
                viewFlipper.showPrevious();
                viewFlipper.removeViews(1, viewFlipper.getChildCount() - 1);
            } else {
                viewFlipper.popView();
            }
        }

        // After unwinding, the search box gets focus only if the shown view has one.
        View currentView = viewFlipper.getCurrentView();
        if (currentView != null) {
            View searchBox = currentView.findViewById(R.id.search_box_edit_text);
            if (searchBox != null) {
                searchBox.requestFocus();
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContentDrawerListItem item = (ContentDrawerListItem) adapterView.getAdapter().getItem(position);
        if (item.isDisabled()) {
            if (item.getService() != null) {
                FlipboardManager.instance.loginToService(this, item.getService(), true, null);
            }
            return;
        }
        if (usageEvent != null) {
            // The tap count goes from absent or 0 to 1, and otherwise grows by one. Example: 2
            // becomes 3.
            if (usageEvent.get("tap") != null && ((Integer) usageEvent.get("tap")).intValue() > 0) {
                usageEvent.put("tap", new Integer(((Integer) usageEvent.get("tap")).intValue() + 1));
            } else {
                usageEvent.put("tap", new Integer(1));
            }
        }
        if (item.getChildren() != null) {
            buildDrawerView(item, true);
        } else {
            switch (item.getItemType()) {
                case 4: {
                    Section section = Section.fromListItem(item);
                    Bundle args = new Bundle();
                    args.putString("source", "contentGuide");
                    args.putString("rootGroupIdentifier", "contentItem");
                    openSection(section, args);
                    break;
                }
                // Type 5 items are ConfigService. A connected service gets its own drawer level.
                // The "flipboard" service without an account gets the sign-in header. Any other
                // service opens ServiceLoginActivity when online.
                case 5: {
                    ConfigService service = (ConfigService) item;
                    if (FlipboardManager.instance.user.getAccount(service.id) != null) {
                        // This makes sure an event exists before its tap count is read below.
                        if (usageEvent == null) {
                            startNavigationEvent(0);
                        }
                        int tapCount = 0;
                        if (usageEvent.get("tap") != null) {
                            tapCount = (Integer) usageEvent.get("tap");
                        }
                        logSelection("Accounts", service.getName(), service.id, service.getName());
                        // Sends the current event with the service selection, then starts a new
                        // one that carries over the tap count.
                        finishUsageEvent();
                        startNavigationEvent(tapCount);
                        ContentDrawerView drawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
                        drawerView.setServiceId(service.id);
                        drawerView.showLoadingIndicator();
                        viewFlipper.pushView(drawerView);
                        FLActionBar actionBar = (FLActionBar) drawerView.findViewById(R.id.action_bar);
                        actionBar.setupButtons(true, false);
                        // A service that cannot be read shows the "no public data" message instead
                        // of loading sections.
                        if (service.canRead) {
                            loadServiceSections(drawerView, service, null);
                        } else {
                            ((FLStaticTextView) drawerView.findViewById(R.id.content_drawer_updated_text)).setText(Format.format(getString(R.string.no_public_data), service.getName(), service.getName(), service.getName()));
                            drawerView.loading = false;
                            drawerView.findViewById(R.id.content_drawer_updated_hint).setVisibility(View.VISIBLE);
                            drawerView.findViewById(R.id.content_drawer_list_container).setVisibility(View.GONE);
                        }
                        drawerView.setHeader(service.getName(), service.getDescription());
                        drawerView.listView.setOnItemClickListener(this);
                        // The pushed drawer is explicitly made the displayed child.
                        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(drawerView));
                    } else if (service.id.equals("flipboard")) {
                        View layout = View.inflate(this, R.layout.content_drawer_accounts_signin_header, null);
                        FLActionBar actionBar = (FLActionBar) layout.findViewById(R.id.action_bar);
                        actionBar.setupButtons(true, false);
                        viewFlipper.addView(layout);
                        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(layout));
                    } else {
                        if (!NetworkManager.instance.isUsable()) {
                            FLToast.showWarning(this, getString(R.string.content_drawer_item_load_error));
                            return;
                        }
                        Intent intent = new Intent(this, ServiceLoginActivity.class);
                        intent.putExtra("service", service.id);
                        intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                        logSelection("Accounts", service.getName(), service.id, service.getName());
                        finishOtherSectionActivities();
                        startActivity(intent);
                    }
                    break;
                }
                // Type 8 items are SectionListItem. A "feed" opens its section. A "folder" with a
                // pageKey loads that page into a new drawer level. Any other type does nothing.
                case 8: {
                    SectionListItem sectionItem = (SectionListItem) item;
                    if (sectionItem.type.equals("feed")) {
                        Section section = Section.fromListItem(item);
                        Bundle args = new Bundle();
                        args.putString("source", "contentGuide");
                        args.putString("rootGroupIdentifier", "contentItem");
                        openSection(section, args);
                    } else if (sectionItem.type.equals("folder") && sectionItem.pageKey != null) {
                        ConfigService service = FlipboardManager.instance.getConfigService(sectionItem.service);
                        ContentDrawerView drawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
                        drawerView.listView.setOnItemClickListener(this);
                        FLActionBar actionBar = (FLActionBar) drawerView.findViewById(R.id.action_bar);
                        actionBar.setupButtons(true, false);
                        viewFlipper.pushView(drawerView);
                        loadServiceSections(drawerView, service, sectionItem.pageKey);
                    }
                    break;
                }
                case 9: {
                    FLSearchView$CollapsedItemList collapsedItem = (FLSearchView$CollapsedItemList) item;
                    collapsedItem.expand();
                    break;
                }
                // Type 11 items are FeedItem notifications. A non-follow notification with
                // referring items and section links opens a social card for the first referring
                // item. Otherwise the first section link opens directly. With no links nothing
                // happens.
                case 11: {
                    FeedItem feedItem = (FeedItem) item;
                    if (!feedItem.notificationType.equals("follow") && feedItem.referredByItems != null && !feedItem.referredByItems.isEmpty()
                            && feedItem.sectionLinks != null && !feedItem.sectionLinks.isEmpty()) {
                        FeedSectionLink sectionLink = feedItem.sectionLinks.get(0);
                        FeedItem mainItem = feedItem.referredByItems.get(0);
                        Section section = new Section(sectionLink);
                        SocialCardFragment fragment = new SocialCardFragment();
                        fragment.setItem(mainItem);
                        fragment.section = section;
                        fragment.showMainItem = true;
                        ViewGroup content = (ViewGroup) View.inflate(this, R.layout.social_card, null);
                        // The card layout is pushed before the fragment transaction, so its
                        // card_fragment container is in the view hierarchy when the fragment is
                        // added.
                        viewFlipper.pushView(content);
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction().add(R.id.card_fragment, fragment, "social_card");
                        ft.commit();
                    } else if (feedItem.sectionLinks != null && !feedItem.sectionLinks.isEmpty()) {
                        FeedSectionLink sectionLink = feedItem.sectionLinks.get(0);
                        Section section = new Section(sectionLink);
                        flipboardManager.user.addPendingSection(section);
                        Bundle args = new Bundle();
                        args.putString("source", "contentGuide");
                        args.putString("rootGroupIdentifier", "notifications");
                        startActivity(section.getIntent(this, args));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds the drawer level for an item. The edit-help title reuses the shared drawerView with
     * the magazine grid; any other item gets a fresh list of its children. The else branch needs a
     * non-null item.
     */
    protected final ContentDrawerView buildDrawerView(ContentDrawerListItem item, boolean push) {
        ContentDrawerView layout = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
        if (item != null && item.getTitle() != null && item.getTitle().equalsIgnoreCase(getResources().getString(R.string.help_edit_flipboard))) {
            // On tablets initDisplayWidth does not inflate drawerView, so this branch relies on it
            // already being set.
            initDisplayWidth();
            refreshMagazines();
            // The freshly inflated layout is hidden and replaced by the shared drawerView before
            // returning.
            layout.setVisibility(View.GONE);
            drawerView.setHeader(item.getName(), item.getDescription());
            drawerView.setServiceId(item.getService());
            drawerView.setEmptyMessage(null);
            showDrawerView(drawerView, push, false);
            layout = drawerView;
        } else {
            // Type 3 items are ConfigFolder, and their categoryTitle, when non-null, takes the
            // place of the name in the header.
            String title = item.getItemType() == 3 ? ((ConfigFolder) item).categoryTitle : null;
            layout.setHeader(title == null ? item.getName() : title, item.getDescription());
            layout.setServiceId(item.getService());
            FLActionBar actionBar = (FLActionBar) layout.findViewById(R.id.action_bar);
            actionBar.setupButtons(true, false);
            layout.adapter.setItems(item.getChildren());
            layout.listView.setOnItemClickListener(this);
            // The shared edit drawer is hidden whenever a regular nested level is built.
            if (drawerView != null) {
                drawerView.setVisibility(View.GONE);
            }
            if (item.getItemType() == 3) {
                ConfigFolder folder = (ConfigFolder) item;
                // The favorites folder shows no empty message and gets an edit button.
                if (folder.groupid != null && folder.groupid.equals(favoritesGroupId)) {
                    layout.setEmptyMessage(null);
                    if (!item.getTitle().equalsIgnoreCase(getResources().getString(R.string.help_edit_flipboard))) {
                        layout.showEditButton();
                    }
                }
            }
            // push uses the flipper's pushView. Otherwise the view is added and explicitly made
            // the displayed child.
            if (push) {
                viewFlipper.pushView(layout);
            } else {
                viewFlipper.addView(layout);
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(layout));
            }
        }
        return layout;
    }

    /**
     * Shows a drawer view either on an empty flipper or as the second level above the root.
     * Example: 4 children without clearStack are trimmed to the root before the view is added.
     */
    public final void showDrawerView(ContentDrawerView view, boolean push, boolean clearStack) {
        FLActionBar actionBar = (FLActionBar) view.findViewById(R.id.action_bar);
        actionBar.setupButtons(true, false);

        if (clearStack) {
            viewFlipper.removeAllViews();
        } else if (viewFlipper.getChildCount() > 1) {
            viewFlipper.removeViews(1, viewFlipper.getChildCount() - 1);
        }
        if (push) {
            viewFlipper.pushView(view);
        } else {
            viewFlipper.addView(view);
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(view));
        }
    }

    /**
     * Requests the section list for a service page from Flap and fills drawerView when the result
     * arrives.
     */
    private void loadServiceSections(final ContentDrawerView drawerView, final ConfigService service, String pageKey) {
        final User user = FlipboardManager.instance.user;
        Flap$SectionListObserver sectionListObserver = new Flap$SectionListObserver() {
            @Override
            public final void notifySuccess(Object success) {
                SectionListResult result = (SectionListResult) success;
                List<ContentDrawerListItem> items = result.getItems();
                // A result with no items, or a failure, shows the empty state directly. Non-empty
                // results go through showItems.
                if (items != null && !items.isEmpty()) {
                    if (service.id.equals("flipboard")) {
                        showItems(items, result.pageKey, FlipboardManager.instance.user.getAccount("flipboard"));
                    } else {
                        showItems(items, result.pageKey, null);
                    }
                } else {
                    drawerView.showEmpty();
                }
            }

            @Override
            public final void notifyFailure(String message) {
                drawerView.showEmpty();
            }

            private void showItems(final List<ContentDrawerListItem> items, final String pageKey, final Account account) {
                // The rows are added inside a Runnable posted through FlipboardManager.post
                // instead of directly in the callback.
                FlipboardManager.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        // For the "flipboard" service the user's account row comes first. When
                        // there is no such account, only the items are added.
                        if (account != null) {
                            drawerView.adapter.addItem(account);
                        }
                        // Stores the result's page key on the view along with the new rows.
                        drawerView.setPageKey(pageKey);
                        for (ContentDrawerListItem item : items) {
                            drawerView.adapter.addItem(item);
                        }
                    }
                });
            }
        };
        FlipboardManager.instance.getFlap().getSectionList(user, service, pageKey, sectionListObserver);
    }

    public void consume(View v) {
        // Intentionally empty.
    }

    public void send(View view) {
        // Forwards to the social card added in onItemClick under the same "social_card" tag. It
        // does nothing when no card is present.
        SocialCardFragment socialCardFragment = (SocialCardFragment) getSupportFragmentManager().findFragmentByTag("social_card");
        if (socialCardFragment != null) {
            socialCardFragment.send(view);
        }
    }

    public void selectPage(String page) {
        // Logs out of the service named by page, then pops one drawer level.
        FlipboardManager.instance.logoutOfService(page);
        viewFlipper.popView();
    }

    @Override
    public final String getPageName() {
        return "content_guide";
    }

    public static void openContentDrawer(Activity activity) {
        openContentDrawer(activity, false);
    }

    public static void openContentDrawerOnAccount(Activity activity) {
        openContentDrawer(activity, true);
    }

    /**
     * Launches the drawer with extras asking it to open in favorites at firstViewItemTag.
     */
    public static void openFavorites(Activity activity, int firstViewItemTag) {
        Intent intent = createDrawerIntent(activity);
        intent.putExtra("open_in_favorites", true);
        intent.putExtra("favorites_position", firstViewItemTag);
        startWithOrigin(activity, intent);
    }

    public static void openNotifications(Activity activity) {
        Intent intent = createDrawerIntent(activity);
        intent.putExtra("open_in_notifications", true);
        startWithOrigin(activity, intent);
    }

    public static void openSearch(Activity activity) {
        Intent intent = createDrawerIntent(activity);
        intent.putExtra("search_requested", true);
        startWithOrigin(activity, intent);
    }

    /**
     * Records "openedContentGuide", then launches the drawer, adding the open_in_account flag when
     * showAccount is true.
     */
    public static void openContentDrawer(Activity activity, boolean showAccount) {
        Intent intent = createDrawerIntent(activity);
        UsageManager.instance.trackEvent("openedContentGuide");
        if (showAccount) {
            intent.putExtra("open_in_account", true);
        }
        startWithOrigin(activity, intent);
    }

    private static Intent createDrawerIntent(Activity activity) {
        // Tablets get ContentDrawerTabletActivity and all other devices get
        // ContentDrawerPhoneActivity.
        return new Intent(activity, FlipboardApplication.instance.isTablet ? ContentDrawerTabletActivity.class : ContentDrawerPhoneActivity.class);
    }

    /**
     * When launched from a FeedActivity that has a section, its remote id travels as the origin
     * extra. On tablets the drawer enters with its own animation.
     */
    private static void startWithOrigin(Activity activity, Intent intent) {
        if (activity instanceof FeedActivity) {
            FeedActivity feedActivity = (FeedActivity) activity;
            if (feedActivity.section != null) {
                intent.putExtra("extra_origin_section_id", feedActivity.section.tocSection.remoteid);
            }
        }
        activity.startActivity(intent);
        if (FlipboardApplication.instance.isTablet) {
            activity.overridePendingTransition(R.anim.content_drawer_enter, -1);
        }
    }

    /**
     * Builds its intent directly, so unlike startWithOrigin it adds no origin extra and no tablet
     * transition. "profile" also sets the favorites flag.
     */
    public static void openSelectionPath(Activity activity, String selectionPath) {
        UsageManager.instance.trackEvent("openedContentGuide");
        Class<?> clazz = FlipboardApplication.instance.isTablet ? ContentDrawerTabletActivity.class : ContentDrawerPhoneActivity.class;
        Intent intent = new Intent(activity, clazz);
        if (selectionPath.equals("profile")) {
            intent.putExtra("open_in_favorites", true);
        }
        intent.putExtra("selection_path", selectionPath);
        activity.startActivity(intent);
    }
}
