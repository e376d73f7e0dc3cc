package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.remoteservice.RemoteServiceUtil;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.usage.UsageTracker;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.MeterView;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;
import flipboard.util.MeteringHelper$ExitPath;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

/**
 * Base activity bound to one Section picked by the "sid" intent extra. It observes that section,
 * and the primary item from the last addShareItems call, so the action bar can follow changes such
 * as the like state.
 */
public abstract class FeedActivity extends FlipboardActivity implements
        HasCommentaryItem$CommentaryChangedObserver, Observer {
    public final Log log = Log.getLog("activities");

    private final User user = FlipboardManager.instance.user;

    protected Section section;

    private FeedItem observedItem;

    private boolean observingItem;

    private boolean observingSection;

    protected boolean attachedToWindow;

    protected String currentItemId;

    protected FeedItem currentItem;

    boolean flagged;

    /**
     * Notifications from the section and item are accepted but ignored. The method is final, so
     * subclasses cannot react through this path.
     */
    @Override
    public final void update(Object source, Object event, Object value) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is skipped when the activity is already finishing, so no observer is registered on
        // an activity that is closing.
        if (! isFinishing()) {
            Intent feedIntent = getIntent();

            String sectionUrl = feedIntent.getStringExtra("sid");

            // Lookup order is the user's own sections, then a remote service section, then a new
            // section registered as pending. Because of the last step, a non-null "sid" always
            // yields a section.
            if (sectionUrl != null) {
                section = flipboardManager.user.findSection(sectionUrl);
                if (section == null) {
                    // fall back to a section provided by a remote service
                    section = RemoteServiceUtil.findServiceSection(sectionUrl);
                }
                if (section == null) {
                    section = new Section(sectionUrl, null, "twitter", null, false);
                    FlipboardManager.instance.user.addPendingSection(section);
                }
            }

            // Finishes only when the intent carries nothing else: either just "sid" with no usable
            // value, or no extras at all. With any other extras the activity stays open with a
            // null section, and subclasses must cope with that.
            if (section == null) {
                if ((feedIntent.hasExtra("sid") && feedIntent.getExtras().size() == 1) ||
                        (!feedIntent.hasExtra("sid") && (feedIntent.getExtras() == null || feedIntent.getExtras().size() == 0))) {
                    Log.DEFAULT.error("section not found: %s, %s", sectionUrl, feedIntent);
                    UsageEvent.logEvent("unwanted.FeedActivity_section_null");
                    finish();
                }
            } else {
                // The id is kept even when the section does not hold the item, so currentItemId
                // can be set while currentItem is null.
                String currentItemId = feedIntent.getStringExtra("extra_current_item");
                if (currentItemId != null) {
                    this.currentItemId = currentItemId;
                    currentItem = section.findItem(currentItemId);
                }
                // The flag records that the observer was added, so onDestroy removes it only in
                // that case.
                observingSection = true;
                section.addObserver(this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (section != null) {
            if (observingSection) {
                section.removeObserver(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attachedToWindow = false;
        // Clears the manager's current item for this section whenever the window goes away.
        FlipboardManager.instance.setCurrentItem(section, null);
        // Unregisters from the item that addShareItems last began observing.
        if (observedItem != null && observingItem) {
            observedItem.removeObserver(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected String getRemoteId() {
        if (section != null) {
            // Uses the remote id of the section's tocSection. With no section, the superclass
            // value is used.
            return section.tocSection.remoteid;
        }
        return super.getRemoteId();
    }

    @Override
    public final Section getCurrentSection() {
        return section;
    }

    @Override
    public FlippingBitmap getFlippingBitmap() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 saves the item stashed in pendingItem. pendingItem is cleared before
        // resultCode is checked, so a cancelled result also discards it.
        if (requestCode == 1) {
            FeedItem itemCopy = pendingItem;
            pendingItem = null;
            if (resultCode == RESULT_OK) {
                if (itemCopy != null) {
                    SocialHelper.saveItemToService(section, itemCopy, this);
                }
            }
        }
        // For request 142, only a result that carries "edit_magazine_object" counts as an edit.
        if (requestCode == 142) {
            if (data != null && data.hasExtra("edit_magazine_object")) {
                onMagazineEdited();
            }
        }
        // The superclass still receives every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem item) {
        boolean liked;

        // Shows liked only for a FeedItem whose service has an account and that reports isLiked.
        // Any other item shows as unliked.
        if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            liked = feedItem != null && FlipboardManager.instance.user.getAccount(feedItem.service) != null && feedItem.isLiked();
        } else {
            liked = false;
        }

        FLActionBar fLActionBar = getFLActionBar();
        if (fLActionBar != null && fLActionBar.getMenu() != null) {
            // The like toggle is taken to be at menu index 1. Reordering the action bar menu
            // changes which entry gets checked.
            MenuItem item1 = fLActionBar.getMenu().getItem(1);
            if (item1 != null) {
                item1.setChecked(liked);
            }
        }
    }

    public void onItemUpdated(FeedItem item) { }

    /**
     * Adds the share entries, then the common item entries. Each call makes this item's primary
     * item the one observed and later unregistered on detach.
     */
    public final void addShareItems(FLActionBarMenu menu, FeedItem item, ConfigService service,
                                    boolean isPremiumMode) {
        observedItem = item.getPrimaryItem();
        observingItem = true;
        observedItem.addObserver(this);

        FeedItem primaryItem = observedItem;
        // The flip/copy entry appears only for linkable items and only while
        // FlipboardManager.isSubscribed() is false.
        if (item.canShareLink && !FlipboardManager.isSubscribed()) {
            FLActionBarMenuItem menuItem = menu.addItem(0, 6, 0,
                    JavaUtil.nonNull(getResources().getString(R.string.dialog_flip_item_share_copy)), 0);
            menuItem.setIconResource(R.drawable.share_icon_click_frame);
            menuItem.setButtonStyle(isPremiumMode ? FLActionBar$FLActionBarButtonStyle.INVERTED : FLActionBar$FLActionBarButtonStyle.NORMAL);
            menuItem.onClickListener = new FeedActivity$1(this, item);
            menuItem.enabledAsAction = true;
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.getActionView().setContentDescription(getString(R.string.dialog_flip_item_share_copy));
        }

        // Availability is checked on the primary item, but the click handler receives the original
        // item.
        if (primaryItem.canShare(service)) {
            FLActionBarMenuItem menuItem = menu.addItem(0, 2, 0, JavaUtil.nonNull(service.singularShareItemString()), 0);
            menuItem.setIconResource(AndroidUtil.getShareIcon(service));
            menuItem.setButtonStyle(isPremiumMode ? FLActionBar$FLActionBarButtonStyle.INVERTED : FLActionBar$FLActionBarButtonStyle.NORMAL);
            menuItem.onClickListener = new FeedActivity$2(this, item);
            menuItem.enabledAsAction = true;
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (item.canSaveImage()) {
            menu.addItem(R.string.dialog_flip_item_save_image).onClickListener = new FeedActivity$3(this, item);
        }

        // Unlike the flip entry, this one is gated on the primary item's canShareLink.
        if (item.getPrimaryItem().canShareLink) {
            FLActionBarMenuItem menuItem = menu.addItem(0, R.string.menu_item_share_title);
            menuItem.onClickListener = new FeedActivity$4(this, item);
            // The icon setter returns the menu item that receives the action flags.
            FLActionBarMenuItem iconItem = menuItem.setIconResource(R.drawable.share_icon_frame);
            iconItem.enabledAsAction = true;
            iconItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setButtonStyle(isPremiumMode ? FLActionBar$FLActionBarButtonStyle.INVERTED : FLActionBar$FLActionBarButtonStyle.NORMAL);
            menuItem.getActionView().setContentDescription(getString(R.string.menu_item_share_title));
        }

        addItemMenuItems(menu, item, section, this);
    }

    /**
     * Delegates to SocialHelper.hideItemsFromSource. The flag dialog also calls this before sending a
     * flag.
     */
    public void hideItemsFromSource(FeedItem item) {
        SocialHelper.hideItemsFromSource(item);
    }

    public void removeItemFromSection(FeedItem item, Section section) {
        SocialHelper.removeItemFromSection(item, section);
    }

    public void onMagazineEdited() { }

    /**
     * Adds nothing for an item without an id. All entries use show-as-action 0. The debug-only
     * removal entry acts on the primary item, not on the item passed in.
     */
    public final void addItemMenuItems(FLActionBarMenu menu, FeedItem item, Section section, FlipboardActivity activity) {

        if (item.id != null) {
            FeedItem primaryItem = item.getPrimaryItem();

            if ((item.canShareLink)) {
                FLActionBarMenuItem menuItem = menu.addItem(0, 0, 0, R.string.menu_item_read_later_title);
                menuItem.onClickListener = new FeedActivity$9(this, section, item, activity);
                menuItem.enabledAsAction = true;
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            FLActionBarMenuItem menuItem = menu.addItem(0, 0, 0, R.string.menu_item_open_original_article);
            menuItem.onClickListener = new FeedActivity$10(this, item, section, activity);
            menuItem.enabledAsAction = true;
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            menuItem = menu.addItem(0, 0, 0, R.string.menu_item_flag_as_inappropriate);
            menuItem.onClickListener = new FeedActivity$11(this, activity, item, section);
            menuItem.enabledAsAction = true;
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            if (flipboardManager.isDebugMode) {
                menuItem = menu.addItem(0, 0, 0, R.string.menu_item_remove_from_current_section);
                menuItem.onClickListener = new FeedActivity$12(this, section, primaryItem);
                menuItem.enabledAsAction = true;
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            // Mark-unread is offered only when the item can be read, can be unread, and is already
            // read.
            if (item.canRead && item.canUnread && item.isRead) {
                menuItem = menu.addItem(0, 0, 0, R.string.menu_item_mark_as_unread);
                menuItem.onClickListener = new FeedActivity$13(this, item, section);
                menuItem.enabledAsAction = true;
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    public void onSignInNYTClicked(View view) {
        startNytLogin(view, false);
    }

    public void onSubscribeNYTClicked(View view) {
        // On Kindle, opens the configured subscribe link and closes. Other devices go to the
        // service login with the subscribe flag set.
        if (FlipboardManager.isKindle) {
            ConfigSetting configSetting = FlipboardManager.instance.getConfigSetting();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configSetting.NYTSubscribeLinkKindle)));
            finish();
        } else {
            startNytLogin(view, true);
        }
    }

    public void onPriceTagButtonClicked(View view) {
        // The clicked view's tag carries the FeedItem. An untagged view does nothing.
        FeedItem item = (FeedItem) view.getTag();
        if (item != null) {
            Section sectionToJumpTo = section;

            if (!NetworkManager.instance.isUsable()) {
                FLToast.showWarning(this, getString(R.string.no_internet_connection_available));
            } else {
                // For a readable, unread item, the item is briefly set as current and then cleared
                // again before opening it.
                if (item.canRead && !item.isRead) {
                    FlipboardManager.instance.setCurrentItem(section, item);
                    FlipboardManager.instance.setCurrentItem(section, null);
                }

                UsageTracker.trackItem(item);

                MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(this, item);
                // DetailActivity is used only when the item has a source magazine and an access
                // type other than NONE. Otherwise DetailActivityStayOnRotation is used.
                boolean saveMagazine = item.sourceMagazineURL != null && accessType != MeteringHelper$AccessType.NONE;
                // Assumes section is non-null at this point.
                String sectionId = sectionToJumpTo.getRemoteId();
                String itemId = item.getIdString();
                Intent intent = new Intent(this, saveMagazine ? DetailActivity.class : DetailActivityStayOnRotation.class);
                intent.putExtra("sid", sectionId);
                intent.putExtra("extra_current_item", itemId);
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * Both login paths close this activity after starting the login screen. If the view's tag is a
     * MeterView, it supplies the usage source and records the exit path.
     */
    private void startNytLogin(View view, boolean subscribe) {
        Intent intent = new Intent(FeedActivity.this, ServiceLoginActivity.class);
        intent.putExtra("service", "nytimes");
        Object tag = view.getTag();
        if (tag instanceof MeterView) {
            intent.putExtra("extra_content_discovery_from_source", ((MeterView) tag).getViewType().fromUsage);
        }
        if (subscribe) {
            intent.putExtra("subscribe", true);
            setExitPath2(view, MeteringHelper$ExitPath.subscribe);
        } else {
            setExitPath2(view, MeteringHelper$ExitPath.signIn);
        }
        FeedActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Tags that are not a MeterView are ignored.
     */
    private static void setExitPath2(View view, MeteringHelper$ExitPath exitPath) {
        Object tag = view.getTag();
        if (tag instanceof MeterView) {
            MeterView nytMeter = (MeterView) tag;
            nytMeter.setExitPath(exitPath);
        }
    }

    public void onNYTLogoClicked(View view) {
        // Acts only while metering is enabled: clears stored metering data for the service, shows
        // a toast, then closes.
        if (FlipboardManager.instance.meteringEnabled) {
            getToast().showWithIcon(R.drawable.dialog_success, "All metering data cleared");
            MeteringHelper.clearData(this, "nytimes");
            finish();
        }
    }
}
