/*
 * Shows the item share dialog: a title, a set of option rows switched on by a bit mask, and a grid
 * of share targets. onCreate reads the arguments and the last used target from shared preferences
 * and builds the ordered target list. onCreateView sizes the dialog and hands that list to the
 * adapter, and onItemClick acts on the tapped cell's tag. Every click except more stores the
 * target under pref_service_id, which puts it first the next time the dialog opens. WeChat targets
 * go through shareItem, which picks a thumbnail URL and hands off to WeChatServiceManager.
 */
package flipboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLGridView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLLinearLayout;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.WeChatServiceManager;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemShareOptionsFragment extends FlipboardFragment implements AdapterView.OnItemClickListener {
    private ItemShareOptionsFragment$AccountAdapater adapter;
    /**
     * Bit mask taken from the SHOWHIDE_FLAG argument. onCreateView maps each bit to one option
     * row.
     */
    private int flags;
    private FLGridView gridView;
    /**
     * Ordered share targets, built once in onCreate and shared with the adapter, which renders
     * them in this order.
     */
    private List<ItemShareOptionsFragment$AccountItem> items;

    private String title;
    /**
     * May be null, in which case WeChat shares do nothing.
     */
    private WeChatServiceManager weChatManager;
    final FlipboardManager manager = FlipboardManager.instance;
    FLLinearLayout rootLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing flag reads as 0, which hides every
        // option row.
        this.flags = this.getArguments().getInt("SHOWHIDE_FLAG");
        this.title = this.getArguments().getString("SHOW_TITLE");
        // A null result from getInstance leaves weChatManager null, and shareItem then skips the
        // share.
        this.weChatManager = WeChatServiceManager.getInstance(SocialHelper.currentActivity);
        if (this.weChatManager != null) {
            this.weChatManager.init();
        }
        this.items = new ArrayList();
        // Holds the last tapped target: wechat_chat, wechat_stream, email, or a ConfigService name
        // as written by onItemClick. It is null if nothing was stored yet.
        String primaryService = FlipboardManager.instance.sharedPreferences.getString("pref_service_id", null);
        ItemShareOptionsFragment$AccountItem itemNotToAdd;
        // The last used share target comes first, the other targets follow.
        if (primaryService != null) {
            if (primaryService.equals("wechat_chat")) {
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.wechat_chat);
                this.items.add(itemNotToAdd);
            } else if (primaryService.equals("wechat_stream")) {
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.wechat_stream);
                this.items.add(itemNotToAdd);
            } else if (primaryService.equals("email")) {
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.email);
                this.items.add(itemNotToAdd);
            } else {
                // A stored service name is matched first against composable services the user has
                // an account for, then against composable services without one. The later loops
                // skip the same name, so it is not added again after being placed first.
                for (ConfigService service : manager.getAccountServices()) {
                    Account account = manager.user.getAccount(service.id);
                    if (account != null && service.canCompose) {
                        ConfigService shareService = manager.getConfigService(account.getService());
                        if (primaryService.equals(shareService.getName())) {
                            itemNotToAdd = new ItemShareOptionsFragment$AccountItem(account, shareService);
                            this.items.add(itemNotToAdd);
                        }
                    }
                }
                for (ConfigService configService : manager.servicesConfig.services) {
                    if (configService.canCompose && !manager.getAccountServices().contains(configService) && primaryService.equals(configService.getName())) {
                        itemNotToAdd = new ItemShareOptionsFragment$AccountItem(configService);
                        this.items.add(itemNotToAdd);
                    }
                }
            }
        }
        boolean weChatEnabled = FlipboardManager.weChatEnabled;
        // With WeChat disabled, email comes right after the primary target. With WeChat enabled,
        // the two WeChat targets come here and email moves to just before more. For example, no
        // primary and WeChat enabled gives wechat_chat, wechat_stream, account services, other
        // services, email, more.
        if (!weChatEnabled && (primaryService == null || !primaryService.equals("email"))) {
            itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.email);
            this.items.add(itemNotToAdd);
        }
        if (weChatEnabled) {
            if (primaryService == null || !primaryService.equals("wechat_chat")) {
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.wechat_chat);
                this.items.add(itemNotToAdd);
            }
            if (primaryService == null || !primaryService.equals("wechat_stream")) {
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.wechat_stream);
                this.items.add(itemNotToAdd);
            }
        }
        // Composable services with a signed-in account. The name compared is that of the service
        // the account reports, which is the name onItemClick stores.
        for (ConfigService service : manager.getAccountServices()) {
            Account account = manager.user.getAccount(service.id);
            if (account != null && service.canCompose) {
                ConfigService shareService = manager.getConfigService(account.getService());
                if (primaryService != null && primaryService.equals(shareService.getName())) {
                    continue;
                }
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(account, shareService);
                this.items.add(itemNotToAdd);
            }
        }
        // Composable services outside getAccountServices, offered as login-then-compose targets.
        for (ConfigService service : manager.servicesConfig.services) {
            if (service.canCompose && !manager.getAccountServices().contains(service) && (primaryService == null || !primaryService.equals(service.getName()))) {
                itemNotToAdd = new ItemShareOptionsFragment$AccountItem(service);
                this.items.add(itemNotToAdd);
            }
        }
        if (FlipboardManager.weChatEnabled && (primaryService == null || !primaryService.equals("email"))) {
            itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.email);
            this.items.add(itemNotToAdd);
        }
        // more is added last, and it never becomes the primary target because its click stores no
        // preference.
        itemNotToAdd = new ItemShareOptionsFragment$AccountItem(ItemShareOptionsFragment$AccountItem$Type.more);
        this.items.add(itemNotToAdd);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootLayout = (FLLinearLayout) inflater.inflate(R.layout.item_share_options_fragment, null);
        // Tablets get a fixed dialog width and other devices wrap their content. Both are
        // centred.
        if (FlipboardApplication.instance.isTablet) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_share_dialog_width_when_in_tablet);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.rootLayout.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.rootLayout.setLayoutParams(params);
        }
        FLLabelTextView dialogTitle = (FLLabelTextView) this.rootLayout.findViewById(R.id.item_share_options_title);
        // A null SHOW_TITLE argument leaves the layout's own title text in place.
        if (this.title != null) {
            dialogTitle.setText(this.title);
        }
        // Each bit of flags shows or hides one option row.
        View shareButton = this.rootLayout.findViewById(R.id.item_share_option_share);
        // For example, flags 3 (1 + 2) shows only the share and copy-link rows, and flags 512
        // shows only the delete row.
        if ((this.flags & 1) > 0) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        View copyLinkButton = this.rootLayout.findViewById(R.id.item_share_option_copy_link);
        if ((this.flags & 2) > 0) {
            copyLinkButton.setVisibility(View.VISIBLE);
        } else {
            copyLinkButton.setVisibility(View.GONE);
        }
        View sectionShareButton = this.rootLayout.findViewById(R.id.item_share_option_copy_section_share);
        if ((this.flags & 4) > 0) {
            sectionShareButton.setVisibility(View.VISIBLE);
        } else {
            sectionShareButton.setVisibility(View.GONE);
        }
        View onlyMeButton = this.rootLayout.findViewById(R.id.item_share_option_copy_onlyme);
        if ((this.flags & 8) > 0) {
            onlyMeButton.setVisibility(View.VISIBLE);
        } else {
            onlyMeButton.setVisibility(View.GONE);
        }
        View addToSectionButton = this.rootLayout.findViewById(R.id.item_share_option_copy_add_to_section);
        if ((this.flags & 16) > 0) {
            addToSectionButton.setVisibility(View.VISIBLE);
        } else {
            addToSectionButton.setVisibility(View.GONE);
        }
        View hideButton = this.rootLayout.findViewById(R.id.item_share_option_copy_hide);
        if ((this.flags & 32) > 0) {
            hideButton.setVisibility(View.VISIBLE);
        } else {
            hideButton.setVisibility(View.GONE);
        }
        View muteAuthorButton = this.rootLayout.findViewById(R.id.item_share_option_copy_mute_author);
        if ((this.flags & 64) > 0) {
            muteAuthorButton.setVisibility(View.VISIBLE);
        } else {
            muteAuthorButton.setVisibility(View.GONE);
        }
        View unreadLineButton = this.rootLayout.findViewById(R.id.item_share_option_copy_unread_line);
        if ((this.flags & 128) > 0) {
            unreadLineButton.setVisibility(View.VISIBLE);
        } else {
            unreadLineButton.setVisibility(View.GONE);
        }
        View likeButton = this.rootLayout.findViewById(R.id.item_share_option_like);
        if ((this.flags & 256) > 0) {
            likeButton.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
        }
        View deleteButton = this.rootLayout.findViewById(R.id.item_share_option_delete);
        if ((this.flags & 512) > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // The grid reports its clicks to this fragment. The adapter wraps the items list built in
        // onCreate, so onCreate must have run before this point.
        this.gridView = (FLGridView) this.rootLayout.findViewById(R.id.item_share_dialog_grid_view);
        this.gridView.setOnItemClickListener(this);
        this.adapter = new ItemShareOptionsFragment$AccountAdapater(this, getActivity(), this.items);
        this.gridView.setAdapter(this.adapter);
        return this.rootLayout;
    }

    /**
     * Shares item to WeChat, with target being TARGET_CHAT or TARGET_STREAM. The thumbnail URL is
     * chosen from the reference bundle built from SocialHelper's current item and section.
     */
    public final void shareItem(FeedItem item, int target) {
        String itemUrl = null;
        final Bundle b = SocialHelper.buildReferenceBundle(SocialHelper.currentItem, SocialHelper.currentSection);
        // Without a reference type key, itemUrl stays null and the share still goes ahead.
        if (b.containsKey("flipboard.extra.reference.type")) {
            if (b.getString("flipboard.extra.reference.type").equals("section")) {
                // Section references use the smallest cover image of the current section, trimmed.
                // The URL stays null if there is no cover item or cover image.
                FeedItem coverItem = SocialHelper.currentSection.coverItem;
                if (coverItem != null && coverItem.getCoverImage() != null) {
                    itemUrl = SocialHelper.currentSection.coverItem.getCoverImage().getSmallestUrl().trim();
                }
            } else {
                // Other references ask for the best image at 72 by 72, then fall back to the
                // primary item's image.
                itemUrl = item.getBestUrl(72, 72);
                if (itemUrl == null) {
                    itemUrl = item.getPrimaryItem().getBestUrl(72, 72);
                }
            }
        }
        // With no WeChat manager, nothing is shared.
        if (this.weChatManager != null) {
            this.weChatManager.share(item, itemUrl, b, target);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Clicks are ignored while FlipboardManager is busy.
        if (!FlipboardManager.instance.isBusy()) {
            SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
            Object tag = view.getTag();
            // The adapter's getView sets this tag to identify the target. Cells without it are
            // ignored.
            if (tag != null && (tag instanceof ItemShareOptionsFragment$AccountItem)) {
                final ItemShareOptionsFragment$AccountItem item = (ItemShareOptionsFragment$AccountItem) tag;
                if (item.type == ItemShareOptionsFragment$AccountItem$Type.wechat_chat) {
                    // commit() writes the preference synchronously, so the next dialog opens with
                    // this target first. The activity is then finished, and the share runs 100 ms
                    // later through FlipboardManager, reading SocialHelper.currentItem at that
                    // moment rather than now.
                    prefs.edit().putString("pref_service_id", "wechat_chat").commit();
                    this.getActivity().finish();
                    FlipboardManager.instance.postDelayed(new Runnable() {
                        public void run() {
                            FeedItem shareItem = SocialHelper.currentItem;
                            ItemShareOptionsFragment itemShareOptionsFragment = ItemShareOptionsFragment.this;
                            int i = WeChatServiceManager.TARGET_CHAT;
                            itemShareOptionsFragment.shareItem(shareItem, i);
                        }
                    }, 100);
                } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.wechat_stream) {
                    prefs.edit().putString("pref_service_id", "wechat_stream").commit();
                    this.getActivity().finish();
                    FlipboardManager.instance.postDelayed(new Runnable() {
                        public void run() {
                            FeedItem shareItem = SocialHelper.currentItem;
                            ItemShareOptionsFragment itemShareOptionsFragment = ItemShareOptionsFragment.this;
                            int i = WeChatServiceManager.TARGET_STREAM;
                            itemShareOptionsFragment.shareItem(shareItem, i);
                        }
                    }, 100);
                } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.email) {
                    prefs.edit().putString("pref_service_id", "email").commit();
                    this.getActivity().finish();
                    FlipboardManager.instance.postDelayed(new Runnable() {
                        public void run() {
                            SocialHelper.emailCurrentItem();
                        }
                    }, 100);
                } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.more) {
                    // Opens the general share dialog and leaves the stored primary target
                    // unchanged.
                    this.getActivity().finish();
                    FlipboardManager.instance.postDelayed(new Runnable() {
                        public void run() {
                            SocialHelper.showShareDialog();
                        }
                    }, 100);
                } else if (item.account != null) {
                    // Stores the same service name that onCreate matches against, then opens
                    // compose for this account.
                    prefs.edit().putString("pref_service_id", item.service.getName()).commit();
                    this.getActivity().finish();
                    FlipboardManager.instance.postDelayed(new Runnable() {
                        public void run() {
                            SocialHelper.openComposeWithAccount(item.account);
                        }
                    }, 100);
                } else if (((ItemShareOptionsFragment$AccountItem) tag).type == ItemShareOptionsFragment$AccountItem$Type.nonaccountservice) {
                    // Reached only when account is null. An account-type item with a null account
                    // matches no branch, and the click does nothing.
                    prefs.edit().putString("pref_service_id", item.service.getName()).commit();
                    this.getActivity().finish();
                    FlipboardManager.instance.postDelayed(new Runnable() {
                        public void run() {
                            // Asks the user to log in to the service, then composes.
                            SocialHelper.promptLoginThenCompose(((ItemShareOptionsFragment$AccountItem) tag).service);
                        }
                    }, 100);
                }
            }
        }
    }
}
