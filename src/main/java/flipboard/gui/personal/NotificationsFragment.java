/*
 * Shows the signed-in user's curator section as a notification list with pull-to-refresh, or a
 * create-account and login prompt when the user lacks a Flipboard account. The chosen content sits
 * inside a FrameLayout, so it can be rebuilt in place when the manager reports that an account was
 * created. The fragment observes the section. Each completed update rebuilds the adapter rows
 * through populateList on the UI thread and settles the refresh spinner. Rows are split into
 * shared-with-you items and other notifications, and tapping a row opens a section or stacks a
 * social card fragment on top.
 */
package flipboard.gui.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SocialCardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemBase;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.Section$Message;
import flipboard.service.User$Message;

/** Encapsulates a {@link FlipboardFragment}-level {@link ListView} with a single {@link Section}. */
public class NotificationsFragment extends FlipboardFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, Observer {

    // Bound by NotificationsFragment$$ViewInjector
    ListView listView;
    FLTextView emptyStateText;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Root view returned by onCreateView; its single child is replaced when an account is created.
     */
    FrameLayout container;

    /**
     * The user's curator section. It is set only when the notification layout is built, and when
     * it stays null a pull-to-refresh just stops the spinner.
     */
    private Section section;
    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    /**
     * Set when a social card is opened while the root screen uses the tab style.
     */
    public boolean openedFromTab;
    /**
     * True while this fragment is registered on the curator section; onDestroy checks it to
     * unregister.
     */
    private boolean observingSection = false;
    /**
     * Recorded by the first completed update that arrives while refreshing, and never changed
     * afterwards. For example, if the first load ends with 20 items, 20 is kept; a later refresh
     * that still ends with 20 items shows the pull-down toast.
     */
    private boolean initialSizeRecorded = false;
    private int initialItemCount = 0;


    /**
     * Receives the curator section as o and its Section$Message as arg; both casts assume this
     * fragment observes only that section.
     */
    @Override
    public final void update(Object o, Object arg, Object param) {
        Section section = (Section) o;
        Section$Message message = (Section$Message) arg;
        List<FeedItem> items = section.getItems();
        boolean completed = message == Section$Message.END_UPDATE || message == Section$Message.EXCEPTION ||
                message == Section$Message.RELOGIN;
        // Once an update finishes in any of these three ways and the section has nothing more to
        // fetch, observation stops, so no further messages arrive.
        if (completed && section.isExhausted()) {
            section.removeObserver(this);
            observingSection = false;
        }
        // Non-empty item lists go to the manager on every message, not only END_UPDATE.
        if (items != null && !items.isEmpty()) {
            FlipboardManager.instance.updateItems(section, items);
        }
        // Only END_UPDATE rebuilds the rows and settles the spinner; spinner and toast changes are
        // posted through runOnUiThread because view changes belong on the UI thread.
        if (message == Section$Message.END_UPDATE) {
            populateList(section);
            // Once the baseline exists, a refresh that ends stops the spinner and is compared
            // against that first recorded count.
            if (initialSizeRecorded && swipeRefreshLayout.isRefreshing()) {
                if (swipeRefreshLayout.isRefreshing()) {
                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
                if (section.items.size() == initialItemCount) {
                    // The refresh brought no new items
                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FLToast.makeText(getActivity(), NotificationsFragment.this.getString(R.string.pull_down_to_refresh_toast), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (!initialSizeRecorded && swipeRefreshLayout.isRefreshing()) {
                initialSizeRecorded = true;
                initialItemCount = section.items.size();
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout wrapper lets SectionsAndAccountObserver swap the content without
        // replacing the fragment's root view.
        this.container = new FrameLayout(getActivity());
        this.container.addView(createContentView(inflater, this.container));
        return this.container;
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        User user = FlipboardManager.instance.user;
        View view = null;
        if (user != null) {
            // Without a Flipboard account the prompt layout is used and its buttons are bound
            // through a fresh click handler, so the list, empty-state and swipe fields stay
            // unbound.
            if (user.isFlipboardAccountMissing()) {
                view = inflater.inflate(R.layout.fragment_account_missing, container, false);
                ((FLTextView) view.findViewById(R.id.account_missing_message)).setText(FlipboardApplication.instance.getString(R.string.requires_login_notifications_text));
                loginViewClickHandler = new AccountLoginViewClickHandler(this);
                ButterKnife.inject(loginViewClickHandler, view);
            } else {
                view = inflater.inflate(R.layout.fragment_notifications, container, false);
                // Binding must come before the swipe layout and list are configured, because those
                // fields are filled only by inject.
                ButterKnife.inject(this, view);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorScheme(R.color.brand_red, R.color.brand_red, R.color.brand_red, R.color.brand_red);
                section = FlipboardManager.instance.user.getCuratorSection();
                // The adapter is created before observing and populating, because the runnable
                // that populateList posts writes into it; with no section the list gets no adapter
                // or click listener.
                if (section != null) {
                    adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>((FlipboardActivity) getActivity());
                    startObservingSection();
                    populateList(section);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(this);
                }
                loginViewClickHandler = null;
            }
        }
        return view;
    }

    /**
     * Builds the rows from the section's current items and applies them on the UI thread. With
     * sharing enabled the order is: shared header, "sharedwith" items, the shared-with-you grid
     * entry, notifications header, the other notifications, then a load-more row while the section
     * is not exhausted. With sharing disabled only the notifications and the load-more row remain.
     */
    private void populateList(final Section section) {
        Resources s = FlipboardApplication.instance.getResources();
        boolean isEmpty = false;
        List<FeedItem> items = section.items;
        List<ContentDrawerListItem> secondItems = new ArrayList<ContentDrawerListItem>();
        List<ContentDrawerListItem> groupedFirsts = new ArrayList<ContentDrawerListItem>();
        if (!FlipboardManager.instance.getConfig().DisablePeerToPeerSharing) {
            secondItems.add(new ContentDrawerListItemHeader(s.getString(R.string.content_guide_section_shared_items), null));
            groupedFirsts.add(new ContentDrawerListItemHeader(s.getString(R.string.notifications_tab_title), null));
        }
        User user = FlipboardManager.instance.user;
        if (items != null) {
            for (FeedItem item: items) {
                // Items the user hid for this section are left out.
                if (!user.isItemHidden(item, section.tocSection.remoteid)) {
                    if (item.notificationType.equals("sharedwith")) {
                        secondItems.add(item);
                    } else {
                        groupedFirsts.add(item);
                    }
                }
            }
        }
        ConfigSection gridItem = new ConfigSection();
        gridItem.icon = "content_guide_shared_with_you";
        gridItem.remoteid = "auth/flipboard/curator/magazine/sharedwithyou";
        gridItem.setName(s.getString(R.string.shared_with_you));

        // Registers the shared-with-you magazine as a pending, non-fetchable section, but only
        // when the user has no section with that id.
        if (FlipboardManager.instance.user.findSection("auth/flipboard/curator/magazine/sharedwithyou") == null) {
            final Section sharedWithYousection = new Section("auth/flipboard/curator/magazine/sharedwithyou", "", null, null, false);
            sharedWithYousection.fetchable = false;
            FlipboardManager.instance.user.addPendingSection(sharedWithYousection);
        }
        secondItems.add(gridItem);
        if (!section.isExhausted()) {
            // Load-more row: when the adapter asks for its type, it calls fetchMore if the section
            // already has items, so displaying the row pulls the next page. onItemClick ignores
            // this row's type 12.
            groupedFirsts.add(new ContentDrawerListItemBase() {
                @Override
                public int getItemType() {
                    if (section.hasItems()) {
                        section.fetchMore(true, null, null);
                    }
                    return 12;
                }
            });
        }

        // Nothing beyond the header, when present, means there are no notification rows and no
        // load-more row.
        if (groupedFirsts.size() == (FlipboardManager.instance.getConfig().DisablePeerToPeerSharing ? 0 : 1)) {
            isEmpty = true;
        }

        // When sharing is disabled, the whole shared group, including the grid entry, is left out
        // of the merged list.
        List<ContentDrawerListItem> merged = new ArrayList<>(secondItems.size() + groupedFirsts.size());
        if (!FlipboardManager.instance.getConfig().DisablePeerToPeerSharing) {
            merged.addAll(secondItems);
        }
        merged.addAll(groupedFirsts);

        final List<ContentDrawerListItem> finalMerged = merged;
        final boolean finalIsEmpty = isEmpty;
        final Resources resources = s;

        // The built lists are captured as finals and applied on the UI thread, where the
        // empty-state text is shown or hidden.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(finalMerged);
                if (finalIsEmpty) {
                    emptyStateText.setText(resources.getString(R.string.requires_login_notifications_text));
                    emptyStateText.setVisibility(View.VISIBLE);
                } else {
                    emptyStateText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Taps on disabled rows and on rows of type 1 or 12 do nothing; rows of type 4 are treated as
     * ConfigSection entries.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentDrawerListItem item = (ContentDrawerListItem) parent.getAdapter().getItem(position);
        int itemType = item.getItemType();
        if (!item.isDisabled() && itemType != 1 &&
                itemType != 12) {
            if (itemType == 4) {
                // Instantiate a Section from the ConfigSection item
                ConfigSection cs = (ConfigSection) item;
                Section section = new Section(cs);
                FlipboardManager.instance.user.addPendingSection(section);

                // Open the section
                FragmentActivity activity = this.getActivity();
                // Without an attached activity the section is registered as pending but not
                // opened.
                if (activity != null) {
                    Bundle args = new Bundle();
                    args.putString("source", "userSectionList");
                    Intent intent = section.getIntent(activity, args);
                    startActivity(intent);
                }
            } else {
                FeedItem feedItem = (FeedItem) item;
                // Follow items, and items lacking either a referring item or a section link, open
                // their first section link directly; if they have no link at all, nothing happens.
                if (feedItem.notificationType.equals("follow") || feedItem.referredByItems == null || feedItem.referredByItems.isEmpty()
                        || feedItem.sectionLinks == null || feedItem.sectionLinks.isEmpty()) {
                    if (feedItem.sectionLinks != null && !feedItem.sectionLinks.isEmpty()) {
                        FeedSectionLink sectionLink = feedItem.sectionLinks.get(0);
                        Section section = new Section(sectionLink);
                        FlipboardManager.instance.user.addPendingSection(section);

                        // Open the section
                        Bundle args = new Bundle();
                        args.putString("source", "contentGuide");
                        args.putString("rootGroupIdentifier", "notifications");
                        Intent intent = section.getIntent(getActivity(), args);
                        startActivity(intent);
                    }
                } else {
                    // Otherwise the first referring item is shown in a social card, with a section
                    // built from the first link as its context.
                    FeedSectionLink link = feedItem.sectionLinks.get(0);
                    FeedItem item1 = feedItem.referredByItems.get(0);
                    Section section = new Section(link);
                    SocialCardFragment fragment = new SocialCardFragment();
                    fragment.setItem(item1);
                    fragment.section = section;
                    fragment.showMainItem = true;
                    fragment.setTitleResource(2131689593);
                    // In the tab style the card shows its own action bar and openedFromTab is set.
                    if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
                        fragment.showActionBar = true;
                        openedFromTab = true;
                    } else {
                        fragment.showActionBar = false;
                    }
                    FlipboardActivity activity = (FlipboardActivity) this.getActivity();
                    // The card is added only while the activity is in the foreground. It goes on
                    // the back stack as "social_card", so back removes it.
                    if (activity != null && activity.isForeground) {
                        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(R.id.top_fragment_container, fragment).addToBackStack("social_card").commit();
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so an account created while the prompt is
        // showing rebuilds the content.
        FlipboardManager.instance.addObserver(sectionsAndAccountObserver);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters from the user's current curator section, looked up again rather than taken
        // from the stored field.
        if (observingSection) {
            FlipboardManager.instance.user.getCuratorSection().removeObserver(this);
            observingSection = false;
        }
        FlipboardManager.instance.removeObserver(sectionsAndAccountObserver);
    }

    /**
     * Opens the notifications screen as a generic fragment activity with fragment_type 1, then
     * marks notifications read. Observers are told only when the count actually changes: a count
     * of 3 becomes 0 and is announced, while a count already at 0 stays silent.
     */
    public static void openNotifications(Activity activity) {
        Intent intent = new Intent(activity, GenericFragmentActivity.class);
        intent.putExtra("fragment_type", 1);
        intent.putExtra("fragment_title", activity.getString(R.string.notifications_tab_title));
        activity.startActivity(intent);
        User user = FlipboardManager.instance.user;
        if (user.unreadNotificationCount != 0) {
            user.unreadNotificationCount = 0;
            user.notifyObservers(User$Message.UNREAD_NOTIFICATIONS_UPDATED, null);
        }
    }

    private NotificationsFragment.SectionsAndAccountObserver sectionsAndAccountObserver = new NotificationsFragment.SectionsAndAccountObserver();

    private NotificationsFragment.AccountLoginViewClickHandler loginViewClickHandler;

    /**
     * Each call registers this fragment and asks the section for new items; the END_UPDATE that
     * follows is what stops the refresh spinner in update.
     */
    private void startObservingSection() {
        section.addObserver(NotificationsFragment.this);
        observingSection = true;
        section.fetchNew(true);
    }

    @Override
    public void onRefresh() {
        // With no section there is nothing to fetch, so the spinner is stopped at once.
        if (section != null) {
            startObservingSection();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class SectionsAndAccountObserver implements Observer {
        @Override
        public void update(Object o, Object arg, Object param) {
            // Only FLIPBOARD_ACCOUNT_CREATED is handled: the content is rebuilt, so the account
            // prompt gives way to the notification list.
            FlipboardManager$SectionsAndAccountMessage message = (FlipboardManager$SectionsAndAccountMessage) arg;
            if (message == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the fragment is detached, because inflation needs the
                        // activity.
                        if (getActivity() != null) {
                            View newContentView = createContentView(LayoutInflater.from(getActivity()), container);
                            container.removeAllViews();
                            container.addView(newContentView);
                        }
                    }
                });
            }
        }
    }

    // Its clicks are bound by NotificationsFragment$AccountLoginViewClickHandler$$ViewInjector
    static class AccountLoginViewClickHandler {
        /**
         * Fragment whose startActivity the injected click listeners call.
         */
        final NotificationsFragment fragment;

        AccountLoginViewClickHandler(NotificationsFragment fragment) {
            this.fragment = fragment;
        }
    }
}
