/*
 * Shows a paged list of users for one user id (followers, following, suggestions, or suggestions
 * found from contact emails) and lets the viewer open or follow them. onCreateView reads the
 * arguments, picks the followFrom usage tag, builds the list and registers the fragment as an
 * observer of the current user. Scrolling to the end calls loadMore, which either requests the
 * next server page by nextPageKey or reads a batch of contact emails on a background thread and
 * asks the server to match them. Both paths report back through notifySuccess or notifyFailure,
 * which change the list and paging flags on the UI thread and refresh the empty view. update keeps
 * follow state in step with sections followed elsewhere.
 */
package flipboard.gui.section;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.CommentaryResult;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedSectionLink;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$FollowFrom;
import flipboard.model.UserListResult;
import flipboard.service.Account;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.Flap$FollowListRequest;
import flipboard.service.Flap$FollowListType;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UserListFragment extends FlipboardFragment implements Flap$JSONResultObserver, Observer {
    /**
     * Subhead value of the placeholder link appended after the last page of a followers list; the
     * placeholder carries no other data.
     */
    private static final String ITEM_KEY_COUNT = "magazineFollowerCount";

    /**
     * The list of users displayed by this fragment
     */
    final ArrayList<FeedSectionLink> sectionLinks = new ArrayList<FeedSectionLink>();

    /**
     * The user ID of the user whose followers are being listed, or whose followings are being listed
     */
    String userId;

    /**
     * The service the list is loaded for; may be null
     */
    String serviceId;

    /**
     * To track where the user (who is now following a user in this list) was located
     */
    UsageEventV2$FollowFrom followFrom;

    /**
     * Filled by the commentary fetch in onCreateView, only for a followers list.
     * subscriberOnlyCount is subscribers minus author followers, e.g. 50 subscribers and 30 author
     * followers give 20. Both stay 0 if the fetch fails or no item matches the tag.
     */
    int authorFollowerCount;
    int subscriberOnlyCount;

    /**
     * The full name of the user whose followers are being listed; may be null
     */
    String userFullName;

    /**
     * The type of list (i.e. Followers, Following, Suggestions)
     */
    Flap$FollowListType listType;

    /**
     * Server page cursor sent with the next requestFollowList; null before the first page, after
     * the last one and after a failure.
     */
    String nextPageKey;
    /**
     * loading is true from loadMore until a result or failure is handled on the UI thread, which
     * blocks overlapping requests.
     */
    boolean loading;
    /**
     * Once false, loadMore does nothing; only an ACCOUNT_ADDED for this list's service sets it
     * back to true.
     */
    boolean hasMore = true;
    /**
     * Set by notifyFailure and never cleared here, so the empty view keeps showing the network
     * message.
     */
    boolean loadFailed;

    /**
     * Used only by the contacts email lookup. The contacts cursor stays open between pages so each
     * batch continues where the previous one stopped. It is closed in onDestroy.
     */
    ContentResolver contentResolver;
    Cursor contactsCursor;
    /**
     * Set under the fragment's lock in onDestroy; the email loader checks it under the same lock,
     * so it opens no contacts cursor after the fragment is destroyed.
     */
    private boolean destroyed;

    UserListFragment$UserListAdapter adapter;

    private StickyListHeadersListView listView;
    private TextView emptyTitleView;
    private TextView emptyActionView;
    private AdapterView.OnItemClickListener itemClickListener;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Set when the sign-in activity started with request code 0 returns; the next load result or
     * failure then submits one find-friends usage event, which clears it.
     */
    private boolean awaitingContactsResult = false;

    /**
     * Fills a row holder with the given link; called by the adapter
     */
    void bindHolder(UserListFragment$Holder holder, FeedSectionLink link) {
        holder.link = link;
        holder.titleView.setText(link.title);
        // An empty description collapses its view to GONE; a non-empty one makes it visible again,
        // because the holder may have hidden it for an earlier link.
        if (!JavaUtil.isEmpty(link.description)) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(link.description);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
        holder.imageView.setImage(link.image);
        holder.followButton.setSectionLink(link);
        holder.followButton.setFrom(followFrom);
    }

    /**
     * Observer callback from the current user. ACCOUNT_ADDED for this list's service reopens
     * paging, since onCreateView clears hasMore for an unauthenticated service. FOLLOWING_CHANGED
     * carries the Section whose follow state changed, and may be null.
     */
    @Override
    public final void update(Object instance, Object messageObject, Object value) {
        User$Message message = (User$Message) messageObject;
        if (message.equals(User$Message.ACCOUNT_ADDED) && value != null) {
            final Account account = (Account) value;
            if (serviceId != null && serviceId.equals(account.getService())) {
                // Posted to the UI thread because loadMore and the adapter refresh touch list
                // state and views.
                FlipboardManager.instance.postOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        hasMore = true;
                        loadMore();
                        adapter.notifyDataSetChanged();
                    }
                }));
            }
        } else if (message.equals(User$Message.FOLLOWING_CHANGED)) {
            boolean updateList = false;
            Section section = (Section) value;
            if (section != null) {
                // Every row with the section's remote id is updated, not just the first (the count
                // row has none); updateList records whether any matched.
                for (int i = 0; i < sectionLinks.size(); i++) {
                    FeedSectionLink link = sectionLinks.get(i);
                    if (section.tocSection.remoteid.equals(link.remoteid)) {
                        link.isFollowingAuthor = section.isFollowed();
                        updateList = true;
                    }
                }

                // a newly followed user is only added to the current user's own following list
                boolean insertNewFollowee = !updateList &&
                        listType == Flap$FollowListType.FOLLOWING &&
                        section.isFollowed() &&
                        userId.equals(FlipboardManager.instance.user.uid);

                // The new followee goes to the top of the list; it cannot be a duplicate, because
                // insertNewFollowee requires that no row matched.
                if (insertNewFollowee) {
                    FeedSectionLink link = new FeedSectionLink(section, "user");
                    sectionLinks.add(0, link);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must hold a uid and a listType name; valueOf throws for a missing or
        // unknown name.
        userId = arguments.getString("uid");
        listType = Flap$FollowListType.valueOf(arguments.getString("listType"));
        serviceId = arguments.getString("serviceId");

        switch (listType) {
            case FOLLOWERS:
                followFrom = UsageEventV2$FollowFrom.followers_list;
                // The commentary result is matched back by this exact tag, so an item for any
                // other id is ignored.
                final String tag = "flipboard-_posts_:m:" + userId + "-0";
                FlipboardManager.instance.fetchCommentary(Collections.singletonList(tag), new Flap$CommentaryObserver() {
                    @Override
                    public final void notifySuccess(Object object) {
                        CommentaryResult result = (CommentaryResult) object;
                        if (result != null) {
                            List<CommentaryResult$Item> items = result.items;
                            if (items != null && !items.isEmpty()) {
                                CommentaryResult$Item item = items.get(0);
                                if (tag.equals(item.id)) {
                                    authorFollowerCount = item.authorFollowerCount;
                                    subscriberOnlyCount = item.subscribersCount - authorFollowerCount;
                                }
                            }
                        }
                    }

                    @Override
                    public final void notifyFailure(String error) {
                    }
                });
                // Falls back to the literal "user" when no full name argument is given.
                userFullName = arguments.getString("userFullName", "user");
                break;

            case FOLLOWING:
                followFrom = UsageEventV2$FollowFrom.self_followers_list;
                break;

            case SUGGESTED_FOLLOWERS:
                followFrom = UsageEventV2$FollowFrom.find_friends;
                break;

            case SUGGESTED_FOLLOWERS_FROM_EMAIL:
                followFrom = UsageEventV2$FollowFrom.find_friends_contacts;
                break;
        }

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.followers_list_activity, null);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list_view);
        listView.setDrawingListUnderStickyHeader(false);

        ViewGroup emptyView = (ViewGroup) rootView.findViewById(R.id.empty_view);
        emptyTitleView = (TextView) emptyView.findViewById(R.id.fl_title_label);
        emptyTitleView.setTypeface(FlipboardManager.instance.getTypeface("regular"));
        emptyActionView = (TextView) emptyView.findViewById(R.id.fl_action_label);
        listView.setEmptyView(emptyView);

        // Suggested lists for a service other than flipboard that the user has not signed into
        // start with hasMore false, so no request is made and the empty view offers sign-in
        // instead; update reopens paging once the account is added.
        boolean hasService = !JavaUtil.isEmpty(serviceId);
        if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS) {
            // non-flipboard service without authentication should not loadMore
            boolean serviceNeedsAuth = hasService && !"flipboard".equals(serviceId);
            boolean isServiceAuthenticated = FlipboardManager.instance.user.hasAccount(serviceId);
            if (serviceNeedsAuth && !isServiceAuthenticated) {
                hasMore = false;
            }
        }

        // A non-empty serviceId overrides the followFrom picked from listType. The email list
        // type's enum name maps to the contacts tag, and any service not named below falls to the
        // generic find_friends tag.
        if (hasService) {
            if (serviceId.equals(Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name())) {
                followFrom = UsageEventV2$FollowFrom.find_friends_contacts;
            } else {
                switch (serviceId) {
                    default:
                        followFrom = UsageEventV2$FollowFrom.find_friends;
                        break;
                    case "flipboard":
                        followFrom = UsageEventV2$FollowFrom.find_friends_flipboard;
                        break;
                    case "facebook":
                        followFrom = UsageEventV2$FollowFrom.find_friends_facebook;
                        break;
                    case "twitter":
                        followFrom = UsageEventV2$FollowFrom.find_friends_twitter;
                        break;
                    case "googleplus":
                        followFrom = UsageEventV2$FollowFrom.find_friends_googleplus;
                        break;
                }
            }
        }

        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the end of the list asks for more, e.g. first visible 10 plus 8 visible
                // gives 18, which meets a total of 18. loadMore ignores the call while a load is
                // running or when no pages remain.
                int visibleCount = firstVisibleItem + visibleItemCount;
                if (visibleCount >= totalItemCount) {
                    loadMore();
                }
            }
        };
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicks on positions past the end of sectionLinks do nothing.
                if (position < sectionLinks.size()) {
                    FeedSectionLink l = sectionLinks.get(position);
                    SocialHelper.openSection(new Section(l), getActivity(), Bundle.EMPTY);
                }
            }
        };
        adapter = new UserListFragment$UserListAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        // Sets the empty-state text for the list before any data has arrived.
        updateEmptyView();

        // Paired with detachObserver in onDestroy; update uses the adapter created above, so it is
        // registered last.
        FlipboardManager.instance.user.attachObserver(this);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FlipboardManager.instance.user.detachObserver(this);

        // The cursor is closed under the same lock the email loader holds while reading it, so a
        // batch never reads a cursor while it is closing; the loop then sees it closed and ends
        // paging.
        synchronized (this) {
            destroyed = true;
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        }
    }

    /**
     * FOLLOWERS uses the singular title for exactly one follower and the formatted count
     * otherwise, e.g. 12 fills the count into follower_list_title. Types not listed, such as the
     * email suggestions, log a warning and return null.
     */
    public static String getTitle(Flap$FollowListType type, final int authorCount) {
        String newTitle = null;
        if (type == Flap$FollowListType.FOLLOWERS && authorCount == 1) {
            newTitle = FlipboardApplication.instance.getString(R.string.follower_list_title_singular);
        } else if (type == Flap$FollowListType.FOLLOWERS) {
            newTitle = Format.format(FlipboardApplication.instance.getString(R.string.follower_list_title), authorCount);
        } else if (type == Flap$FollowListType.FOLLOWING) {
            newTitle = FlipboardApplication.instance.getString(R.string.following_list_title);
        } else if (type == Flap$FollowListType.SUGGESTED_FOLLOWERS) {
            newTitle = FlipboardApplication.instance.getString(R.string.suggested_followers_title);
        } else {
            FlipboardManager.log.warning("Missing UserListFragment title for type %s", type.name());
        }
        return newTitle;
    }

    public final void loadMore() {
        // At most one load runs at a time; loading stays true until notifySuccess or notifyFailure
        // clears it on the UI thread.
        if (hasMore && !loading) {
            loading = true;
            // Email suggestions read contacts off the UI thread, one batch per loadMore call.
            if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
                FlipboardManager.instance.runInBackground("email_query", new Runnable() {
                    @Override
                    public void run() {
                        // The size is checked only between contacts, so one contact with several
                        // addresses can push a batch past the limit, e.g. a limit of 50 with 49
                        // collected and a contact with 3 addresses gives 52.
                        int maxNumberEmails = FlipboardManager.instance.getConfig().MaxNumberEmailsPerLookupRequest;
                        final ArrayList<String> emails = new ArrayList<String>();
                        if (contentResolver == null) {
                            contentResolver = FlipboardApplication.instance.getContentResolver();
                        }
                        synchronized (UserListFragment.this) {
                            if (destroyed) {
                                return;
                            }
                            // The cursor is opened once and kept open, so each later batch resumes
                            // at the next contact.
                            if (contactsCursor == null) {
                                contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                            }
                        }

                        while ((emails.size() < maxNumberEmails) && hasMore) {
                            // A closed or exhausted cursor ends paging for good; onDestroy closes it.
                            synchronized (UserListFragment.this) {
                            if (contactsCursor.isClosed() || !contactsCursor.moveToNext()) {
                                hasMore = false;
                            } else {
                                String id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                                // Each contact's addresses come from a separate Email query
                                // filtered by its _ID; empty addresses are skipped and the query
                                // cursor is closed after use.
                                Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                                while (emailCursor.moveToNext()) {
                                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                    if (!JavaUtil.isEmpty(email)) {
                                        emails.add(email);
                                    }
                                }
                                emailCursor.close();
                            }
                            }
                        }
                        // The request is started on the UI thread even when the batch is the last
                        // one; its result comes back through this fragment's notifySuccess or
                        // notifyFailure.
                        FlipboardManager.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Flap$FollowListRequest.requestFollowListFromEmails(new Flap$FollowListRequest(FlipboardManager.instance, FlipboardManager.instance.user), userId, emails, serviceId, UserListFragment.this);
                            }
                        });
                    }
                });
            } else {
                // Only flipboard or an absent service asks for user links. nextPageKey is null on
                // the first call and holds the server's key afterwards.
                boolean shouldLoadUserLinks = serviceId == null || serviceId.equals("flipboard");
                Flap$FollowListRequest.requestFollowList(new Flap$FollowListRequest(FlipboardManager.instance, FlipboardManager.instance.user), userId, nextPageKey, listType, shouldLoadUserLinks, serviceId, this);
            }
        }
    }

    /**
     * Sets the empty-view text and action for the list type and for whether the list belongs to
     * the signed-in user; it changes views, so it runs on the UI thread.
     */
    final void updateEmptyView() {
        // A failed load takes precedence: an active network gets the network error text, otherwise
        // the no-connection text.
        if (loadFailed) {
            if (NetworkManager.instance.isActive()) {
                emptyTitleView.setText(R.string.multi_section_list_network_error);
            } else {
                emptyTitleView.setText(R.string.multi_section_list_no_connection);
            }
            emptyActionView.setVisibility(View.GONE);
        } else {
            boolean isMyProfile = FlipboardManager.instance.user.uid.equals(userId);
            // Suggested lists shown on another user's profile leave the empty view unchanged.
            if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS) {
                if (isMyProfile) {
                    boolean hasService = (!JavaUtil.isEmpty(serviceId) && !"flipboard".equals(serviceId));
                    boolean isServiceAuthenticated = FlipboardManager.instance.user.hasAccount(serviceId);

                    // Unauthenticated external service: offer sign-in, whose return is caught by
                    // onActivityResult as request code 0.
                    if (hasService && !isServiceAuthenticated) {
                        ConfigService configSevice = FlipboardManager.instance.getConfigService(serviceId);
                        emptyTitleView.setText(Format.formatText(getResources().getString(R.string.suggested_followers_sign_in_label, configSevice.displayName())));
                        emptyActionView.setVisibility(View.VISIBLE);
                        emptyActionView.setText(R.string.sign_in_button);
                        emptyActionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent loginIntent = new Intent(getActivity(), ServiceLoginActivity.class);
                                loginIntent.putExtra("service", serviceId);
                                loginIntent.putExtra("viewSectionAfterSuccess", false);
                                startActivityForResult(loginIntent, 0);
                            }
                        });
                    } else if (!hasService) {
                        emptyTitleView.setText(R.string.suggested_followers_empty_label_generic);
                        showInviteButton();
                    } else {
                        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
                        emptyTitleView.setText(Format.format(FlipboardApplication.instance.getString(R.string.suggested_followers_empty_label_not_friends), service.displayName()));
                        showInviteButton();
                    }
                }
            } else if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
                if (isMyProfile) {
                    emptyTitleView.setText(R.string.suggested_followers_email_empty_label);
                    showInviteButton();
                }
            } else if (listType == Flap$FollowListType.FOLLOWING) {
                if (isMyProfile) {
                    emptyTitleView.setText(R.string.followers_list_own_following_empty_label);
                    emptyActionView.setVisibility(View.VISIBLE);
                    emptyActionView.setText(R.string.find_friends_button);
                    emptyActionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle findFriendsArguments = new Bundle();
                            findFriendsArguments.putInt("fragment_type", 5);
                            findFriendsArguments.putString("uid", FlipboardManager.instance.user.uid);
                            FlipboardManager.instance.startActivity(GenericFragmentActivity.class, findFriendsArguments);
                        }
                    });
                } else {
                    emptyTitleView.setText(R.string.followers_list_following_empty_label);
                    emptyActionView.setVisibility(View.GONE);
                }
            } else if (listType == Flap$FollowListType.FOLLOWERS) {
                if (isMyProfile) {
                    emptyTitleView.setText(R.string.followers_list_own_followers_empty_label);
                    showInviteButton();
                } else {
                    emptyTitleView.setText(R.string.followers_list_followers_empty_label);
                    emptyActionView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showInviteButton() {
        emptyActionView.setVisibility(View.VISIBLE);
        emptyActionView.setText(R.string.invite_friends_button);
        emptyActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialHelper.sendEmailIntent((FlipboardActivity) getActivity(), getString(R.string.invite_friends_email_subject),
                        getString(R.string.invite_friends_email_body),
                        null);
            }
        });
    }

    /**
     * Parses the response by converting it to JSON and back into UserListResult. The usage event
     * is submitted on the calling thread; all list changes are posted to the UI thread.
     */
    @Override
    public void notifySuccess(FLObject response) {
        List<FeedSectionLink> items = null;
        UserListResult result = JsonSerializationWrapper.fromString(JsonSerializationWrapper.toJson(response), UserListResult.class);
        if (result != null) {
            items = result.items;
        }
        // After returning from a service sign-in, report the find-friends result
        if (awaitingContactsResult) {
            submitFindFriendsUsage(items);
        }

        // Copied into final locals so the UI runnable can read them.
        final String pageKey = result != null ? result.pageKey : null;
        final List<FeedSectionLink> uiItems = items;
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (uiItems != null) {
                    sectionLinks.addAll(uiItems);
                }
                nextPageKey = pageKey;
                // A null page key ends server paging. Email lists skip this test because their
                // paging follows the contacts cursor, and the loader clears hasMore itself.
                if (nextPageKey == null && listType != Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
                    hasMore = false;
                    // A finished followers list gets the count placeholder appended after its last
                    // real link.
                    if (listType == Flap$FollowListType.FOLLOWERS) {
                        FeedSectionLink link = new FeedSectionLink();
                        link.subhead = ITEM_KEY_COUNT;
                        sectionLinks.add(link);
                    }
                }
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        });
    }

    /**
     * Any failure ends paging: hasMore false stops the scroll listener from retrying, and
     * loadFailed switches the empty view to a network message.
     */
    @Override
    public void notifyFailure(String errorsUrl) {
        if (awaitingContactsResult) {
            submitFindFriendsUsage(null);
        }
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFailed = true;
                loading = false;
                hasMore = false;
                nextPageKey = null;
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the sign-in started from the empty view; the flag makes the next load
        // result report a find-friends event.
        if (requestCode == 0) {
            awaitingContactsResult = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports success 1 with the item count when the response parsed into items, else success 0;
     * e.g. 7 links give success 1 and num_items 7. A result without an item list counts as a
     * failure.
     */
    private void submitFindFriendsUsage(List<FeedSectionLink> linksResponse) {
        UsageEventV2 findAndGetUsersEvent = new UsageEventV2(UsageEventV2$EventAction.connect_find_friends, UsageEventV2$EventCategory.social);
        findAndGetUsersEvent.set(UsageEventV2$CommonEventData.target_id, serviceId);

        if (linksResponse != null) {
            findAndGetUsersEvent.set(UsageEventV2$CommonEventData.success, 1);
            findAndGetUsersEvent.set(UsageEventV2$CommonEventData.num_items, linksResponse.size());
        } else {
            findAndGetUsersEvent.set(UsageEventV2$CommonEventData.success, 0);
        }
        findAndGetUsersEvent.submitNowInBackground();
        awaitingContactsResult = false;
    }
}
