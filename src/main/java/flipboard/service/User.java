/*
 * Holds one user's sections, accounts, magazines and the state synced with the server, and turns
 * changes to them into database jobs, server requests and observer messages. Local edits go
 * through mutateState, which runs a state changer under stateLock, snapshots the sections into
 * pendingState and schedules a delayed send. The reply either adopts that state or leads to a user
 * info fetch, and applyRemoteState merges a fetched state into the local section list. A uid of
 * "0" marks a guest, whose changes are never synced.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.model.UserService;
import flipboard.model.UserState;
import flipboard.model.UserState$MutedAuthor;
import flipboard.util.Callback;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The current user: sections, accounts, magazines and the synced user state.
 */
public class User extends Observable<User, User$Message, Object> implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final Log log = Log.getLog("service");
    private final int version = 0;
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Mirrors the show_status_updates preference, default true, and is kept current by
     * onSharedPreferenceChanged; isItemHidden reads it to hide status items.
     */
    private boolean showStatusUpdates;

    /**
     * Its remote id keys the unread count that User$3 reads. It is created in the constructor only
     * for users with a flipboard account, and otherwise on demand by getCuratorSection.
     */
    Section curatorSection;
    /**
     * Last sync message set; addObserver starts no new fetch while this is SYNC_STARTED.
     */
    private User$Message syncState;
    public UserState userState;
    /**
     * Copy-on-write, so a loop over it sees a snapshot while sections are added or removed;
     * sortSections assigns a new list instead of sorting in place.
     */
    public List<Section> sections = new CopyOnWriteArrayList<Section>();
    public List<Section> librarySections = new CopyOnWriteArrayList<Section>();
    /**
     * Sections made by getOrCreateSection that are not in sections; findSection searches them
     * first.
     */
    public List<Section> pendingSections = new ArrayList<Section>(5);
    public List<Magazine> magazines;
    public List<Magazine> contributorMagazines;
    public Section coverStories;
    public String uid;
    public int unreadNotificationCount;
    public long lastRefresh;
    /**
     * Keyed by Account.getKey; updateServices prunes every key that is not a service:userid pair
     * from the server's lists.
     */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>(30);
    public long lastUserInfoTime;
    /**
     * Guards pendingState, syncTask and syncNeeded between mutateState, scheduleSync and the timer
     * task.
     */
    Object stateLock = new Object();
    /**
     * Zero means no change is waiting; User$17 stores it in whole seconds.
     */
    long syncNeeded; // time sync is needed, in ms since epoch
    /**
     * Only the task held here may send; User$9 checks that it is still this one.
     */
    TimerTask syncTask;
    /**
     * Set while applyRemoteState rebuilds sections, so each add and remove it makes returns from
     * mutateState before a sync.
     */
    boolean syncing;
    /**
     * Snapshot waiting to be sent; it becomes null once the timer task takes it.
     */
    UserState pendingState;
    /**
     * loadMagazines fetches only when it moves this from 0 to 2.
     */
    AtomicInteger magazinesLoadState = new AtomicInteger();
    public User$MagazineChangeListener magazineChangeListener;
    /**
     * Observers added for one sync round; setSyncState detaches and clears them all on success or
     * failure.
     */
    private ArrayList<Observer<User, User$Message, Object>> observers;
    final Observer<Section, Section$Message, Object> sectionObserver;

    /**
     * Loads everything stored for the uid and registers for preference changes. The state row read
     * is queued before the accounts, and the accounts before the sections, because section loading
     * drops private sections whose service has no account. Cover stories are created when the
     * first read found none, before the remaining sections load in the background.
     */
    public User(String uid) {
        this.observers = new ArrayList<Observer<User, User$Message, Object>>();
        this.uid = uid;
        // Must exist before any section loads, since each loaded section attaches it.
        this.sectionObserver = new User$1(this);
        prepareUserState();

        // A guest uid "0" has no stored state row.
        if (hasRealUid()) {
            flipboardManager.runDatabase("userstate", true, new User$15(this));

            if (User.this.userState != null) {
                flipboardManager.userStateUpdated(this);
            }
        }

        flipboardManager.runDatabase("accounts", true, new User$4(this));

        FlipboardManager.instance.runInBackground("User:loadMagazines", new User$38(this));

        // utility list so we can identify sections to prune
        final ArrayList<Section> invalidSections = new ArrayList<Section>();
        final FlipboardManager manager = FlipboardManager.instance;

        // Stale once 600000 ms, ten minutes, have passed since the last refresh; with lastRefresh
        // still 0 the difference is the whole clock value, so the sections count as stale.
        final boolean stale = System.currentTimeMillis() - lastRefresh >= 600000L;

        // load sections without their items
        manager.runDatabase("sections", true, new User$18(this, invalidSections, stale));
        if (coverStories == null) {
            // Added without a usage event but with a change notification, then flagged for its
            // first load.
            coverStories = new Section("auth/flipboard/coverstories", "Cover Stories", "", "", false);
            addSection(coverStories, false, true, null);
            coverStories.needsRefresh = true;
        }

        // load the remaining sections in the background
        manager.runInBackground("User:loadSections", new User$19(this, manager, invalidSections, stale));

        SharedPreferences prefs = flipboardManager.sharedPreferences;
        showStatusUpdates = prefs.getBoolean("show_status_updates", true);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // A user without state starts as failed, so the first addObserver fetches from revision
        // -1.
        syncState = hasUserState() ? User$Message.SYNC_SUCCEEDED : User$Message.SYNC_FAILED;
        // The curator section exists only for users with a flipboard account.
        if (!isFlipboardAccountMissing()) {
            createCuratorSection();
        }
    }

    /** Sends the given state to the server. */
    void sendState(UserState state) {
        Flap flap = FlipboardManager.instance.getFlap();
        // User$10 holds the sent state, which becomes userState only if the server accepts the
        // write.
        User$10 observer = new User$10(this, state);
        new Flap$UserStateRequest(flap, this).send(state, observer);
    }

    /** Takes over a state received from the server and brings the local sections in line with it. */
    void applyRemoteState(UserState remoteState) {
        int rev = getRevision();
        // Same revision: nothing to merge, and updateSectionsForAccount with null only switches on
        // placeholders whose service now has an account.
        if (remoteState.getRevision() == rev) {
            updateSectionsForAccount(null);
        } else if (remoteState.state.unmodified && remoteState.getRevision() < rev) {
            // server returned a snapshot: keep our current state, only take its revision
            userState.state.revision = remoteState.state.revision;
        } else {
            // Sections changed here and not yet sent (such as those a broadcast added while the
            // state was fetched) are kept, and sent again on top of the remote state.
            boolean localChanges = pendingState != null;
            // Adopting the remote state clears the waiting-change mark; mutateState sets it again
            // further down when localChanges is set.
            userState = remoteState;
            syncNeeded = 0L;
            saveUserState();
            Set<String> remoteSectionList = new HashSet<String>();
            for (TocSection section : remoteState.state.data.tocSections) {
                remoteSectionList.add(section.remoteid);
            }
            if (remoteSectionList.size() == 0) {
                // bad server state: do not remove all sections of the client
                log.info("refusing to nuke all my sections on a user sync: %s", remoteState);
            } else {
                // Reset in finally, so a throwing step cannot leave syncing on and block every
                // later sync.
                syncing = true;
                FlipboardManager manager = FlipboardManager.instance;
                try {
                    // remove any sections not in userstate
                    for (int i = sections.size() - 1; i >= 0; --i) {
                        Section sec = sections.get(i);
                        // No removal at all while local changes wait, so sections added meanwhile
                        // survive. Library sections and sections that match either the toc remote
                        // id or their own remote id stay too.
                        if (!localChanges && !sec.tocSection.isLibrarySection && !remoteSectionList.contains(sec.tocSection.remoteid) && !remoteSectionList.contains(sec.getRemoteId())) {
                            // updatePositions is false here because the loop below sets the
                            // positions from the server order.
                            removeSectionInternal(sec, false, false, null);
                        }
                    }

                    // add (or replace) all sections from the server list; use new position data
                    boolean changed = false;
                    boolean posChanged = false;
                    // Server order gives positions from 1, leaving 0 to cover stories; e.g. three
                    // remote sections take 1, 2 and 3.
                    int pos = 1;
                    for (TocSection tocSection : remoteState.state.data.tocSections) {
                        Section newSection = new Section(tocSection);
                        // Returns the section already held when one matches, so isNew tells a
                        // fresh section from an existing one.
                        Section section = addSectionInternal(newSection, -1, false, false, false, null);
                        boolean isNew = section == newSection;
                        changed |= isNew;
                        if (section.position != pos) {
                            section.position = pos;
                            updateSection(section, false);
                            posChanged = true;
                        }
                        // A fresh section for a placeholder service without an account shows as a
                        // placeholder. An existing placeholder whose account now exists is
                        // switched on and refreshed.
                        if (isNew && manager.isPlaceholderService(section.tocSection.remoteid) && !hasAccount(section.tocSection.remoteid)) {
                            section.setPlaceholder(true);
                        } else if (!isNew && section.meta.placeholder && hasAccount(section.tocSection.remoteid)) {
                            section.setPlaceholder(false);
                            section.needsRefresh = true;
                            changed = true;
                        } else if (isNew) {
                            section.needsRefresh = true;
                        }
                        pos++;
                    }

                    // A position move needs a re-sort and the notification carrying the user; a
                    // pure add or switch only notifies.
                    if (posChanged) {
                        sortSections();
                        notifyObservers(User$Message.SECTIONS_CHANGED, this);
                    } else if (changed) {
                        notifyObservers(User$Message.SECTIONS_CHANGED, null);
                    }

                    if (changed) {
                        manager.refreshSections(false);
                        FlipboardManager.instance.fetchSections(sections);
                    }

                    manager.userStateUpdated(this);
                } finally {
                    syncing = false;
                }
                // Runs after syncing is cleared, otherwise mutateState would return without
                // sending the local changes.
                if (localChanges) {
                    mutateState(null);
                }
            }
        }
    }

    /** Reads the user's magazines and contributor magazines from the database. */
    void loadMagazinesFromDatabase() {
        ArrayList<Magazine> magazines = new ArrayList<Magazine>();
        ArrayList<Magazine> contributorMagazines = new ArrayList<Magazine>();
        flipboardManager.runDatabase("magazines", new User$39(this, contributorMagazines, magazines));
        // Both fields are replaced even when the table is missing, in which case they become empty
        // lists.
        this.magazines = magazines;
        this.contributorMagazines = contributorMagazines;
        new StringBuilder("Loaded ").append(this.magazines.size()).append(" magazines and ").append(this.contributorMagazines.size()).append(" contributor magazines from database");
    }

    /**
     * Keeps showStatusUpdates in step with the preference; other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("show_status_updates".equals(key)) {
            showStatusUpdates = sharedPreferences.getBoolean("show_status_updates", true);
        }
    }

    /**
     * True when the device locale fails the config's topic filters. Each list applies only when
     * present: the full locale string must be in TopicLocales, then the language in
     * TopicLanguageCodes, then the country in TopicCountryCodes, and once one check fails the
     * later ones are skipped. e.g. en_GB against TopicLocales [en_US] is outside, whatever the
     * other lists hold.
     */
    public static boolean isOutsideTopicLocales() {
        boolean matchedCode = true;
        List<String> localeList = FlipboardManager.instance.getConfig().TopicLocales;
        List<String> languageCodesList = FlipboardManager.instance.getConfig().TopicLanguageCodes;
        List<String> countryCodesList = FlipboardManager.instance.getConfig().TopicCountryCodes;

        //Get the current locale
        String currentTwoPartLocaleString = Locale.getDefault().toString();
        //If there is no filter or there is a match, use it
        if ((localeList == null || currentTwoPartLocaleString == null) || localeList.contains(currentTwoPartLocaleString)) {
            matchedCode = true;
        } else {
            matchedCode = false;
        }

        //Get the 2 letter language code
        String localLang = Locale.getDefault().getLanguage();
        if (matchedCode && (languageCodesList != null && localLang != null)) {
            //If there is no filter or there is a match, use it
            if (languageCodesList.contains(localLang)) {
                matchedCode = true;
            } else {
                matchedCode = false;
            }
        }

        //Get the 2 letter country code
        String localCountry = Locale.getDefault().getCountry();
        if (matchedCode && (countryCodesList != null && localCountry != null)) {
            if (!matchedCode || !countryCodesList.contains(localCountry)) {
                matchedCode = false;
            } else {
                matchedCode = true;
            }
        }

        return !matchedCode;
    }

    /**
     * Gives a guest its real uid. The section rows are rewritten to the new uid, and the state row
     * is prepared and saved; the curator section and the unread count follow. "0" is refused, and
     * a user with a real uid accepts only the same uid again, as a no-op; a different one throws
     * IllegalArgumentException.
     */
    public final void setUid(String uid) {
        if (uid.equals("0")) {
            throw new IllegalArgumentException("cannot set a user's uid to 0");
        }
        if (hasRealUid()) {
            if (!this.uid.equals(uid)) {
                throw new IllegalArgumentException(Format.format("warning new uid doesn't match existing: %s vs %s", uid, this.uid));
            }
            return;
        }
        // Set before prepareUserState and saveUserState, which work on the current uid.
        this.uid = uid;
        flipboardManager.runDatabase("sections", true, new User$2(this, uid));

        flipboardManager.onUidChanged(this);
        prepareUserState();
        saveUserState();
        UsageManager.instance.update(FlipboardManager.instance.usageData);
        createCuratorSection();

        refreshUnreadCount();
    }

    private void createCuratorSection() {
        // refreshUnreadCount matches the server's counts by this section's remote id.
        curatorSection = new Section("auth/flipboard/curator%2Fnotifications", null, null, null, false);
        curatorSection.keepItems = true;
    }

    public final boolean isFlipboardAccountMissing() {
        return getAccount("flipboard") == null;
    }

    /**
     * Unlike hasUidSet, this does not check for a null uid.
     */
    public final boolean hasRealUid() {
        return !uid.equals("0");
    }

    /** A signed-in user whose state is loaded; a guest never is. */
    public final boolean isReady() {
        return hasRealUid() && hasUserState();
    }

    /** A user who already has an account: one that signs in again, not a fresh guest. */
    public final boolean isReturningUser() {
        return hasRealUid();
    }

    /** A fresh guest, with no uid of its own yet. */
    public final boolean isNewUser() {
        return !hasRealUid();
    }

    /**
     * Null for guests and for users without a flipboard account; otherwise the section, created
     * here when it is missing.
     */
    public final Section getCuratorSection() {
        if (!hasRealUid() || isFlipboardAccountMissing()) {
            return null;
        }
        if (curatorSection == null) {
            createCuratorSection();
        }
        return curatorSection;
    }

    public final void refreshUnreadCount() {
        //check if logged in and have cached the notifications section
        if (getCuratorSection() != null) {
            FlipboardManager manager = FlipboardManager.instance;
            User$3 observer = new User$3(this);
            // Counts are requested for the flipboard service; User$3 picks out the curator
            // section's entry.
            new Flap$UnreadCountRequest(manager, FlipboardManager.instance.user).send("flipboard", observer);
        }
    }

    public final boolean hasUserState() {
        return userState != null;
    }

    /**
     * Searches the values by service name, not by key, and returns the first match; with several
     * accounts for one service, the map's order decides which one.
     */
    public final Account getAccount(String service) {
        for (Account a : accounts.values()) {
            if (a.getService().equals(service)) {
                return a;
            }
        }
        return null;
    }

    public final boolean hasAccount(String service) {
        return getAccount(service) != null;
    }

    /**
     * Makes the accounts map match the server's lists, with null lists taken as empty.
     * service:userid keys from both lists form the set to keep, and every account whose key is
     * outside it is removed. Then each listed service is saved, the read-later ones built with the
     * extra true argument.
     */
    public final void updateServices(List<UserService> myServices, List<UserService> myReadLaterServices) {
        // update account linkages from current state
        Set<String> ids = new HashSet<String>(30);
        if (myServices != null) {
            for (UserService s : myServices) {
                // e.g. service s with userid 42 gives the key s:42.
                ids.add(s.service + ":" + s.userid);
            }
        }
        if (myReadLaterServices!= null) {
            for (UserService s : myReadLaterServices) {
                ids.add(s.service + ":" + s.userid);
            }
        }

        // prune old accounts
        final List<Account> oldAccounts = new ArrayList<Account>(accounts.size());
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (!ids.contains(e.getKey())) {
                oldAccounts.add(e.getValue());
            }
        }
        // Removal is queued on the accounts database before the adds below.
        removeAccounts(oldAccounts);

        if (myServices != null) {
            for (UserService s : myServices) {
                addAccount(new Account(s));
            }
        }

        if (myReadLaterServices != null) {
            for (UserService s : myReadLaterServices) {
                addAccount(new Account(s, true));
            }
        }
    }

    /** This is a convenience that accepts an "auth/" prefix on the passed-in section name. */
    public final Section findSection(String remoteId) {
        Section section = null;
        if (remoteId != null) {
            section = findSectionInLists(remoteId);
            if (section == null) {
                // e.g. "auth/abc" is tried as given and then as "abc"; "abc" is tried as given and
                // then as "auth/abc".
                section = findSectionInLists(remoteId.startsWith("auth/") ? remoteId.substring("auth/".length()) : "auth/" + remoteId);
            }
        }
        return section;
    }

    /**
     * Pending sections are searched before followed ones, and either the remote id or the unread
     * remote id may match.
     */
    private Section findSectionInLists(String remoteId) {
        if (remoteId != null) {
            for (Section section : pendingSections) {
                if (remoteId.equals(section.tocSection.remoteid) || remoteId.equals(section.tocSection.unreadRemoteid)) {
                    return section;
                }
            }
            for (Section section : sections) {
                if (remoteId.equals(section.tocSection.remoteid) || remoteId.equals(section.tocSection.unreadRemoteid)) {
                    return section;
                }
            }
        }
        return null;
    }

    /** Finds a section, or creates one and adds it to the pending sections. */
    public final Section getOrCreateSection(String remoteId) {
        Section section = findSection(remoteId);
        if (section == null) {
            section = new Section(remoteId, null, null, null, false);
            addPendingSection(section);
        }
        return section;
    }

    /**
     * The accounts map and the observers change inside User$5 on the accounts database.
     */
    public final void addAccount(final Account account) {
        flipboardManager.runDatabase("accounts", true, new User$5(this, account));
    }

    public final void removeAccounts(final List<Account> accounts) {
        flipboardManager.runDatabase("accounts", true, new User$6(this, accounts));
    }

    /**
     * Calls back for each private section of the service, followed ones first and then pending
     * ones.
     */
    private void forEachPrivateSection(String service, Callback<Section> callback) {
        for (Section section : sections) {
            if (section.tocSection._private && service.equals(section.tocSection.service)) {
                callback.call(section);
            }
        }
        for (Section section : pendingSections) {
            if (section.tocSection._private && service.equals(section.tocSection.service)) {
                callback.call(section);
            }
        }
    }

    public final void removeSectionsForService(final String service) {
        final List<Section> sections = new ArrayList<Section>();
        final List<Section> badSections = new ArrayList<Section>();
        forEachPrivateSection(service, new User$7(this, badSections, sections));
        // After the callback has filled both lists, badSections entries leave pendingSections, and
        // the others are removed as followed sections.
        for (Section section : badSections) {
            pendingSections.remove(section);
        }
        for (Section section : sections) {
            User.this.removeSection(section);
        }
    }

    /**
     * Applies a state change and, for a signed-in user, queues the resulting state for the server.
     * The changer always runs, guests included, so local lists change even when nothing is synced.
     * A null changer counts as a change, which lets callers resend the current state. There is no
     * sync while syncing is set, when nothing changed, or with one section or fewer. Only when the
     * network is usable is the send scheduled and the state row written through User$8.
     */
    public final void mutateState(final User$StateChanger stateChanger) {
        final boolean somethingChanged;
        synchronized (stateLock) {
            somethingChanged = stateChanger == null || stateChanger.changeState();
            if (!hasRealUid()) {
                // guests do not get stored state sync'ng
                return;
            }
            if (syncing || !somethingChanged) {
                return;
            }
            if (sections.size() <= 1) {
                // we never want to sync a state with cover stories and nothing else
                log.info("not sync'ng after state change: there's only %d sections on client!", Integer.valueOf(sections.size()));
                return;
            }
            // The snapshot copies userState and adds every section but cover stories; it is built
            // before the network check, so an offline change waits for a later scheduleSync.
            pendingState = new UserState(userState);
            syncNeeded = System.currentTimeMillis();
            for (Section section : sections) {
                if (section != coverStories) {
                    pendingState.addSection(section.tocSection);
                }
            }
            if (!NetworkManager.instance.isUsable()) {
                return;
            }
            // Each change within 5000 ms cancels and replaces the timer, so a burst of changes
            // sends one state.
            scheduleSync(5000L);
        }
        flipboardManager.runDatabase("userstate", true, new User$8(this));
    }

    /**
     * Replaces any scheduled send with one delayMs from now; with no pending state it only cancels
     * the old one.
     */
    void scheduleSync(long delayMs) {
        synchronized(stateLock) {
            if (syncTask != null) {
                syncTask.cancel();
            }
            if (pendingState != null) {
                syncTask = new User$9(this);
                flipboardManager.timer.schedule(syncTask, delayMs);
            }
        }
    }

    /**
     * Registers an observer for one sync round and starts fetching the server state from the local
     * revision (-1 without state), unless a fetch is already running. A null observer still
     * triggers the fetch. A guest gets SYNC_FAILED at once, which detaches every such observer,
     * the new one included.
     */
    public final void addObserver(Observer<User, User$Message, Object> o) {
        Flap flap = FlipboardManager.instance.getFlap();
        if (o != null) {
            synchronized (observers) {
                observers.add(o);
                attachObserver(o);
            }
        }
        if (!hasRealUid()) {
            setSyncState(User$Message.SYNC_FAILED);
        } else {
            switch (syncState) {
            case SYNC_STARTED:
                // a sync is already running
                break;
            default:
                setSyncState(User$Message.SYNC_STARTED);
                int rev = userState == null ? -1 : userState.getRevision();
                User$11 observer = new User$11(this);
                new Flap$UserStateRequest(flap, this).fetch(rev, observer);
                break;
            }
        }
    }

    /**
     * Flags every non-placeholder section and asks the manager to refresh. Offline or while the
     * manager is paused, nothing happens and lastRefresh stays as it was.
     */
    public final void refresh(boolean isUserInitiated) {
        if (!NetworkManager.instance.isUsable() || flipboardManager.isPaused()) {
            return;
        }
        for (Section section : sections) {
            if (!section.meta.placeholder) {
                section.needsRefresh = true;
            }
        }
        updateLastRefresh();
        flipboardManager.refreshSections(isUserInitiated);
    }

    /**
     * Submits an update for cover stories only, and only when lastRefresh is at least timeMS old
     * and the network is usable, not paused and not on-demand only; returns whether it did. e.g.
     * timeMS 600000 with the last refresh eleven minutes ago submits.
     */
    public final boolean refreshIfStale(long timeMS) {
        boolean scheduled = false;
        long now = System.currentTimeMillis();
        if (now - lastRefresh >= timeMS) {
            if (NetworkManager.instance.isUsable() && !flipboardManager.isPaused() && !NetworkManager.instance.isOnDemandOnly()) {
                Flap$UpdateRequest request = flipboardManager.getFlap().createUpdateRequest(this, false, true);
                request.addSection(coverStories, null, null);
                request.submit();
                updateLastRefresh();
                scheduled = true;
            }
        }
        return scheduled;
    }

    public final void updateLastRefresh() {
        lastRefresh = System.currentTimeMillis();
        // The new time is written through User$13 on the userstate database.
        flipboardManager.runDatabase("userstate", true, new User$13(this));
    }

    /**
     * Requests user info from the current revision; User$14 applies it and then tells the
     * observer, which may be null.
     */
    public final void refreshUserInfo(final Flap$TypedResultObserver observer) {
        lastUserInfoTime = System.currentTimeMillis();
        final Flap flap = flipboardManager.getFlap();
        int rev = getRevision();
        User$14 resultObserver = new User$14(this, observer);
        new Flap$UserInfoRequest(flap, this).requestUserInfo(rev, resultObserver);
    }

    void setSyncState(User$Message message) {
        // observers added for a sync get exactly one success or failure, then are removed
        syncState = message;
        // Observers get the message before they are detached, so a finishing observer still sees
        // it.
        notifyObservers(message, null);
        switch (message) {
            case SYNC_FAILED:
            case SYNC_SUCCEEDED:
                synchronized (observers) {
                    for (Observer<User, User$Message, Object> o : observers) {
                        detachObserver(o);
                    }
                    observers.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guests have no state row, so nothing is prepared for uid "0".
     */
    private void prepareUserState() {
        if (hasRealUid()) {
            flipboardManager.runDatabase("userstate", true, new User$16(this));
        }
    }

    /**
     * Nothing is written for a guest; a change made as a guest is saved only through a later
     * setUid.
     */
    final void saveUserState() {
        if (hasRealUid()) {
            flipboardManager.runDatabase("userstate", true, new User$17(this));
        }
    }

    /**
     * -1 stands for no state; addObserver and refreshUserInfo send it as the revision to fetch
     * from.
     */
    final int getRevision() {
        return userState == null ? -1 : userState.getRevision();
    }

    /**
     * With a null account, switches on placeholder sections whose service now has an account; with
     * an account, flags its service's private sections. The manager refreshes only when some
     * section was flagged.
     */
    final void updateSectionsForAccount(Account account) {
        boolean needUpdate = false;
        for (Section section : sections) {
            if (account == null) {
                if (section.meta.placeholder && hasAccount(section.tocSection.service)) {
                    section.setPlaceholder(false);
                    section.needsRefresh = true;
                    needUpdate = true;
                }
            } else if (section.tocSection._private && section.tocSection.service.equals(account.getService())) {
                section.needsRefresh = true;
                needUpdate = true;
            }
        }
        if (needUpdate) {
            flipboardManager.refreshSections(false);
        }
    }

    /** Updates order of all sections based on their positions. */
    final void sortSections() {
        if (sections.size() > 1) {
            Section[] array = new Section[sections.size()];
            sections.toArray(array);
            // User$20 orders the copy; a new list is then assigned, so a caller still holding the
            // old list keeps the old order.
            Arrays.sort(array, new User$20(this));
            sections = new CopyOnWriteArrayList<Section>(array);
        }
    }

    /**
     * A new list without cover stories; changing it does not touch the user's sections.
     */
    public final List<Section> getVisibleSections() {
        List<Section> filtered = new ArrayList<Section>();
        for (Section s : sections) {
            if (!s.isCoverStories()) {
                filtered.add(s);
            }
        }
        return filtered;
    }

    /**
     * Loads stored items through User$21 for a section that has none yet. If items are still null
     * right after the handler is queued, the section gets an empty list, so callers see a non-null
     * list.
     */
    public final void loadSectionItems(final Section section) {
        section.updateLog.clear();
        section.updateLog.append("User:loadSectionItems\n");
        if( section.inProgress.get() ){
            section.updateLog.append("Section update is in-progress ").append("\n");
            section.updateLog.print();
        }else{
            section.updateLog.append("Section update is NOT in-progress ").append("\n");
        }
        if (section.items == null) {
            final long startTime = System.currentTimeMillis();
            flipboardManager.runDatabase("sections", true, new User$21(this, section, startTime));
            if (section.items == null) {
                section.updateLog.clear();
                section.updateLog.append(" loadSectionItems - no items to load for section\n");
                if( section.inProgress.get() ){
                    section.updateLog.print();
                }
                section.setItems(new ArrayList<FeedItem>(0));
            }
        }
    }

    public final void addPendingSection(Section section) {
        pendingSections.add(section);
    }

    public final void clearPendingSections() {
        pendingSections.clear();
    }

    /**
     * Re-adds a section at the index of the matching one, or at the end when none matches,
     * replacing the old section. e.g. with [cover, A, B] and a section matching B, the index is 2:
     * B is removed, and the new section is added at 2.
     */
    public final Section addSectionAt(Section section, String from) {
        //Get index of matching section based on isSameSection, or the end of the list
        int index = 0;
        Section sectionFound = null;
        for (Section s : sections) {
            if (s.isSameSection(section)) {
                sectionFound = s;
                break;
            } else {
                index++;
            }
        }
        if (sectionFound != null) {
            removeSectionInternal(sectionFound, false, true, from);
        }
        return addSectionInternal(section, index, true, true, true, from);
    }

    /**
     * Appends at position -1 and then renumbers through removeSections.
     */
    public final Section addSection(Section section, boolean logUsage, boolean notifyChange, String from) {
        return addSectionInternal(section, -1, true, logUsage, notifyChange, from);
    }

    /**
     * Follows the profile behind the section, if it is one, and adds the section.
     * Message.FOLLOWING_CHANGED is fired with the section.
     */
    public final Section followSection(Section section, boolean logUsage, String from) {
        if (section != null && section.isFlipboardProfile()) {
            // Marked as followed at once; User$22 puts back this earlier flag if the request
            // fails.
            final boolean wasFollowing = section.tocSection.isFollowingAuthor;
            FlipboardManager.instance.follow(this, null, section, new User$22(this, section, wasFollowing));
            section.tocSection.isFollowingAuthor = true;
            notifyObservers(User$Message.FOLLOWING_CHANGED, section);
        }
        return addSection(section, logUsage, true, from);
    }

    /**
     * Returns the held section when one isSameSection matches, and then does nothing else.
     * Otherwise the list insert runs as a state change and the row is inserted. The observer is
     * attached and SECTION_ADDED fires. Positions are renumbered or just announced, and a fetch
     * starts for a notified section that is not cover stories and not already in progress.
     */
    final Section addSectionInternal(final Section section, final int position, final boolean updatePositions, boolean logUsage, final boolean notifyChange, final String from) {
        for (Section s : sections) {
            if (s.isSameSection(section)) {
                // You can't have two.
                return s;
            }
        }

        mutateState(new User$23(this, section, position));

        // Checked before the insert so the new row carries the items from the start.
        final boolean hasItems = section.items != null && section.items.size() > 0;

        flipboardManager.runDatabase("sections", true, new User$24(this, section, hasItems, logUsage, from));

        section.attachObserver(sectionObserver);
        notifyObservers(User$Message.SECTION_ADDED, section);
        if (updatePositions) {
            // With the whole list, removeSections renumbers every section and writes the moved
            // positions; nothing is removed here.
            removeSections(sections, notifyChange);
        } else if (notifyChange) {
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }
        if (hasItems) {
            section.markUpdated(false);
        }

        if (notifyChange && !section.inProgress.get() && !section.isCoverStories()) {
            FlipboardManager.instance.fetchSections(Collections.singletonList(section));
        }

        return section;
    }

    /**
     * Adds the sections of a first launch. Preselected choices are added after the first
     * legacySectionLimit of them are skipped. Right after the second choice, the chosen group's
     * placeholder entries are added; its other entries come last. The topic picker group replaces
     * DefaultSections unless the picker is skipped or the group is missing. e.g. limit 1 with
     * preselected P1 and P2: P1 is skipped and P2 added. With fewer than two choices, the
     * placeholders are never added.
     */
    public final void addFirstRunSections(ConfigFirstLaunch config, int legacySectionLimit, String from) {
        List<FirstRunSection> selectedGroupToUse = config.DefaultSections;
        if (!FlipboardApplication.instance.skipTopicPicker && config.TopicPickerDefaultSections != null) {
            selectedGroupToUse = config.TopicPickerDefaultSections;
        }
        int index = 0;
        for (FirstRunSection section : config.SectionsToChooseFrom) {
            if (section.preselected) {
                if (legacySectionLimit > 0) {
                    legacySectionLimit--;
                } else {
                    Section newSection = new Section(section, section.title);
                    addSection(newSection, true, true, from);
                    newSection.needsRefresh = true;
                }
            }
            index++;
            if (index == 2) {
                for (FirstRunSection selectedSection : selectedGroupToUse) {
                    if (FlipboardManager.instance.isPlaceholderService(selectedSection.remoteid)) {
                        // Include placeholders for the special sections
                        Section newSection = new Section(selectedSection.remoteid, selectedSection.title, selectedSection.remoteid, null, false);
                        newSection.setPlaceholder(true);
                        addSection(newSection, true, true, from);
                    }
                }
            }
        }
        for (FirstRunSection selectedSection : selectedGroupToUse) {
            if (!FlipboardManager.instance.isPlaceholderService(selectedSection.remoteid)) {
                Section newSection = new Section(selectedSection, selectedSection.title);
                addSection(newSection, true, true, from);
                newSection.needsRefresh = true;
            }
        }
    }

    public final void reloadState() {
        mutateState(new User$25(this));
    }

    /**
     * Queues the row rewrite through User$26; with itemsChanged set, the items are written too and
     * the section is marked updated.
     */
    public final void updateSection(final Section section, final boolean itemsChanged) {
        final long start = System.currentTimeMillis();
        flipboardManager.runDatabase("sections", new User$26(this, itemsChanged, section, start));

        if (itemsChanged) {
            section.markUpdated(false);
        }
    }

    /** Serializes the section's items, keeping fewer than MaxSavedItemCount items (a group counts its children). */
    static byte[] serializeItems(Section section) {
        byte[] items = null;
        List<FeedItem> s = section.items;
        if (s != null) {
            // Copied so that changes to section.items during the loop do not affect it; null items
            // give a null result.
            List<FeedItem> s2 = new ArrayList<FeedItem>(s);
            List<FeedItem> destItemList = new ArrayList<FeedItem>();
            int MaxSavedItemCount = FlipboardManager.instance.getConfig().MaxSavedItemCount;
            int itemCount = 0;
            int pos = 0;

            // A group counts its children, or 1 when its list is null, and an entry that brings
            // the count to the limit is dropped. e.g. limit 10 with sizes 1, 1, group of 5, 1,
            // group of 4: counts run 1, 2, 7, 8, 12, so four entries are kept and the loop stops.
            while ((itemCount < MaxSavedItemCount) && (pos < s2.size())) {
                FeedItem group = s2.get(pos);
                if (group.isGroup()) {
                    itemCount += group.items != null ? group.items.size() : 1;
                } else {
                    itemCount++;
                }

                if (itemCount < MaxSavedItemCount) {
                    destItemList.add(group);
                }

                pos++;
            }
            items = JsonSerializationWrapper.toBytes(destItemList);
        }
        return items;
    }

    /**
     * With ignoreCoverStories, the indexes count from the first visible section, so each
     * non-negative one is shifted up by one. A move from or to index 0 is refused, which keeps
     * cover stories first. e.g. 0 to 2 becomes 1 to 3 and runs.
     */
    public final boolean moveSection(int from, int to, boolean ignoreCoverStories) {
        if (ignoreCoverStories) {
            if (from >= 0) {
                from++;
            }
            if (to >= 0) {
                to++;
            }
        }
        if (from != 0 && to != 0) {
            FlipboardManager.instance.runInBackground("User:MoveSection", new User$27(this, from, to));
            return true;
        }
        return false;
    }

    /**
     * Renumbers the given sections in list order through User$28 and, 1000 ms later, writes the
     * moved positions through User$29. SECTIONS_CHANGED fires when some section moved, or when the
     * caller asks for it anyway. An empty list does nothing.
     */
    public final void removeSections(final List<Section> badSections, final boolean notifyChangedEvenIfNoneRemoved) {
        if (badSections.size() == 0) {
            return;
        }
        final List<Section> changedSections = new ArrayList<Section>();
        mutateState(new User$28(this, badSections, changedSections));

        if (changedSections.size() > 0) {
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
            flipboardManager.runDatabaseDelayed(1000, new User$29(this, changedSections));
        } else if (notifyChangedEvenIfNoneRemoved) {
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }
    }

    /**
     * Removes the section and, for a profile, sends an unfollow request and marks it unfollowed at
     * once; User$30 puts the flag back if the request fails. The request goes out even when the
     * section was not in the list.
     */
    public final boolean unfollowSection(Section section, boolean logUsage, String from) {
        final boolean removed = removeSectionInternal(section, true, logUsage, from);
        if (section.isFlipboardProfile()) {
            final boolean wasFollowing = section.isFollowed();
            FlipboardManager manager = FlipboardManager.instance;
            User$30 observer = new User$30(this, section, wasFollowing);
            new Flap$FollowRequest(manager.getFlap(), this, section, null, false).send(observer);
            section.tocSection.isFollowingAuthor = false;
            notifyObservers(User$Message.FOLLOWING_CHANGED, section);
        }
        return removed;
    }

    public final boolean removeSection(Section section) {
        return removeSectionInternal(section, true, true, null);
    }

    /**
     * Accepts ids with or without "auth/"; false when no followed section matches.
     */
    public final boolean removeSectionByRemoteId(String sectionId) {
        Section section = findSection(sectionId);
        return section != null && removeSectionInternal(section, true, true, null);
    }

    /**
     * Replaces the magazine with the same target in place, keeping its index; MAGAZINES_CHANGED
     * fires even when none matched.
     */
    public final void updateMagazine(Magazine magazine) {
        for (int index = 0; index < magazines.size(); ++index) {
            if (magazines.get(index).magazineTarget.equals(magazine.magazineTarget)) {
                magazines.remove(index);
                magazines.add(index, magazine);
                break;
            }
        }

        notifyObservers(User$Message.MAGAZINES_CHANGED, null);
    }

    /**
     * New magazines go first; the call is ignored until magazines are loaded.
     */
    public final void addMagazine(Magazine magazine) {
        if (magazines != null) {
            magazines.add(0, magazine);
            notifyObservers(User$Message.MAGAZINES_CHANGED, null);
        }
    }

    public final Magazine getMagazine(String magazineId) {
        if (magazines != null) {
            for (final Magazine magazine : magazines) {
                if (magazine.magazineTarget.equals(magazineId)) {
                    return magazine;
                }
            }
        }

        return null;
    }

    /**
     * Removes a followed section; cover stories and sections not in the list give false. The index
     * found here goes to User$31, which removes by index inside mutateState. The row delete is
     * queued through User$32, and positions are renumbered or just announced. The removed-section
     * preference is set and rowId is zeroed before SECTION_REMOVED fires.
     */
    final boolean removeSectionInternal(final Section section, boolean updatePositions, boolean logUsage, final String from) {
        if (section == coverStories) {
            return false;
        }

        int pos = sections.indexOf(section);
        if (pos < 0) {
            log.warning("failed to find section for deleting: %s", section.getRemoteId());
            return false;
        }

        mutateState(new User$31(this, pos, section, logUsage, from));
        flipboardManager.runDatabase("sections", true, new User$32(this, section));

        if (updatePositions) {
            removeSections(sections, true);
        } else {
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }

        FlipboardManager.instance.sharedPreferences.edit().putBoolean("user_has_removed_section", true).apply();
        section.rowId = 0;

        notifyObservers(User$Message.SECTION_REMOVED, section);
        return true;
    }

    /**
     * Mute items by the same author in the given section.
     */
    public final void muteAuthor(FeedItem item, Section section) {
        long start = System.currentTimeMillis();
        String sectionId = section != null ? String.valueOf(section.getRemoteId()) : null;
        UserState$MutedAuthor mutedAuthor = new UserState$MutedAuthor();
        mutedAuthor.authorID = item.userid;
        mutedAuthor.authorUsername = item.authorUsername;
        mutedAuthor.authorDisplayName = ItemDisplayUtil.getAuthorOrSource(item);
        mutedAuthor.serviceName = item.service;
        muteAuthors(Collections.singletonList(mutedAuthor), sectionId);
        UsageEvent.record("mute", System.currentTimeMillis() - start, section, item, mutedAuthor);
        // Fired here and not in muteAuthors, whereas unmuteAuthors fires it itself.
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
    }

    public final void muteAuthors(final List<UserState$MutedAuthor> mutedAuthors, final String sectionRemoteId) {
        mutateState(new User$33(this, mutedAuthors, sectionRemoteId));
        // Each section picks its tocItem again once the muted list has changed.
        refreshTocItems();
    }

    public final void unmuteAuthors(final List<UserState$MutedAuthor> mutedAuthors, final String sectionRemoteId) {
        mutateState(new User$34(this, mutedAuthors, sectionRemoteId));
        refreshTocItems();
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
    }

    /**
     * Returns true if the item should be hidden because of mute filters, explicit hiding,
     * or because status updates are turned off.
     */
    public final boolean isItemHidden(FeedItem item, String sectionRemoteId) {
        if (!showStatusUpdates && item.type.equals("status")) {
            return true;
        }

        if (userState != null) {
            // Check if item, its primary (aggregated), or original (reference) happen to be muted
            for (FeedItem userService : new FeedItem[]{item, item.getPrimaryItem(), item.getOriginal()}) {
                UserState$MutedAuthor mutedAuthor = new UserState$MutedAuthor();
                mutedAuthor.authorID = userService.userid;
                mutedAuthor.authorUsername = userService.authorUsername;
                mutedAuthor.authorDisplayName = userService.authorDisplayName;
                mutedAuthor.serviceName = userService.service;
                if (userState.isAuthorMuted(mutedAuthor, sectionRemoteId)) {
                    return true;
                }
                // Also check for any explicitly hidden URLs
                String sourceURL = userService.sourceURL;
                if (sourceURL != null && userState.isHiddenURL(sourceURL)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Hides every item from this source URL: the URL joins the state's hidden URLs, which isItemHidden checks. */
    public final void hideItemBySourceUrl(final String url) {
        mutateState(new User$35(this, url));
    }

    /** Records that the user removed a section (read by hasRemovedSection), ahead of the removal itself. */
    public final void markSectionRemoved(Section section) {
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("user_has_removed_section", true).apply();
    }

    /** Read-later is offered when the config names at least one read-later service. */
    public static boolean isReadLaterEnabled() {
        for (ConfigService service : FlipboardManager.instance.getConfigServices()) {
            if (service.isReadLaterService) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the item up by id, so a different object with the same id is the one removed.
     */
    public static void removeItem(FeedItem item, Section section) {
        FeedItem deleted = section.findItem(item.id);
        section.items.remove(deleted);
    }

    private void refreshTocItems() {
        for (Section section : sections) {
            section.pickTocItem(null);
        }
    }

    public final UserState copyState() {
        return new UserState(userState);
    }

    /**
     * Gets the service name of the first configured service the user has an account for. Returns null if there is none
     * or there is no user state.
     */
    public final String getFirstServiceName() {
        if (userState != null) {
            for (ConfigService configService : flipboardManager.getConfigServices()) {
                Account account = getAccount(configService.id);
                if (account != null) {
                    return account.getService();
                }
            }
        }

        return null;
    }

    /**
     * Gets an indicator of the subscription status for a service.
     *
     * @param serviceID the ID of the service of interest
     * @return null if the service is not a subscription service from the server, else one of:
     *         "needsSubscription" if there is no subscribed account,
     *         "needsUpgrade" if the account is subscribed but not entitled,
     *         "subscribed" if the account is subscribed and entitled
     */
    public final String getSubscriptionStatus(String serviceID) {
        ConfigService configService = FlipboardManager.instance.getConfigService(serviceID);
        if (configService.fromServer && configService.isSubscriptionService) {
            Account account = getAccount(configService.id);
            // Subscription is checked before entitlement, unlike getAccountStatus, so an entitled
            // account that is not subscribed still reports needsSubscription.
            if (account != null) {
                if (account.isSubscribed()) {
                    if (account.isEntitled()) {
                        return "subscribed";
                    } else {
                        return "needsUpgrade";
                    }
                }
            }
            return "needsSubscription";
        } else {
            return null;
        }
    }

    /**
     * Gets the account status for a service id.
     *
     * @return "unauthenticated" if there is no account,
     *         "entitled" if the account is entitled,
     *         "subscribed" if it is subscribed but not entitled,
     *         "authenticated" otherwise
     */
    public final String getAccountStatus(String serviceId) {
        Account account = getAccount(serviceId);
        if (account != null) {
            // Entitlement is checked first, so an entitled account never reports subscribed.
            if (account.isEntitled()) {
                return "entitled";
            } else if (account.isSubscribed()) {
                return "subscribed";
            } else {
                return "authenticated";
            }
        } else {
            return "unauthenticated";
        }
    }

    /**
     * Gets the subscription level for a service id, or null without an account.
     */
    public final String getSubscriptionLevel(String serviceId) {
        Account account = getAccount(serviceId);
        return account != null ? account.userService.subscriptionLevel : null;
    }

    /**
     * True for a guest that has no sections other than cover stories.
     */
    public final boolean isGuestWithoutSections() {
        return !hasRealUid() && (sections.isEmpty() || sections.get(0).isCoverStories());
    }

    /**
     * Empties every section's items and tocItem and rewrites each row; all sections share one
     * empty list instance.
     */
    public final void clearItems() {
        ArrayList<FeedItem> items = new ArrayList<FeedItem>(0);
        for (Section section : sections) {
            section.setTocItem(null);
            section.setItems(items);
            updateSection(section, true);
        }
    }

    /**
     * Starts a fetch only for the first section, in list order, that has no tocItem.
     */
    public final void loadFirstUnloadedSection() {
        for (Section section : sections) {
            if (section.tocItem == null) {
                section.fetchNew(true);
                break;
            }
        }
    }

    /**
     * For a user with a uid and no magazines yet, starts loadMagazines and returns an empty list
     * for now. Guests get the field itself, which is null if never loaded.
     */
    public final List<Magazine> getMagazines() {
        if (magazines == null && hasUidSet()) {
            loadMagazines();
            return Collections.emptyList();
        }

        return magazines;
    }

    /**
     * Own magazines first, then contributor magazines, in a new list on each call.
     */
    public final List<Magazine> getAllMagazines() {
        List<Magazine> allmags = new ArrayList<Magazine>();

        if (magazines != null) {
            allmags.addAll(magazines);
        }
        if (contributorMagazines != null){
            allmags.addAll(contributorMagazines);
        }

        return allmags;
    }

    /**
     * Before magazines are loaded, this starts loading them and returns null.
     */
    public final Magazine getMagazineForTarget(String magazineTarget) {
        if (magazines != null) {
            for (Magazine m : magazines) {
                if (m.magazineTarget.equals(magazineTarget)) {
                    return m;
                }
            }
        } else {
            loadMagazines();
        }
        return null;
    }

    /**
     * A null list is ignored and the held list is kept.
     */
    public final void setMagazines(List<Magazine> magazines) {
        if (magazines != null) {
            this.magazines = magazines;
        }
    }

    public final void loadMagazines() {
        // Only fetch magazines if the user has a uid
        if (hasUidSet() && magazinesLoadState.compareAndSet(0, 2)) {
            // Own and contributor magazines are fetched by two separate requests.
            flipboardManager.fetchMagazines(false, new User$40(this));
            flipboardManager.fetchMagazines(true, new User$41(this));
        }
    }

    public final void saveMagazines(final List<Magazine> m, final boolean contributor/* for separating magazines and contributor magazines */) {
        FlipboardManager.instance.runDatabase("magazines", new User$42(this, contributor, m));
    }

    public final FLObject getPushNotificationSettings() {
        return userState == null ? null : userState.getPushNotificationSettings();
    }

    public final void setPushNotificationSettings(final FLObject settings) {
        // Apply changes to settings locally and sync to server
        mutateState(new User$43(this, settings));
    }

    public final boolean hasUidSet() {
        return uid != null && !uid.equals("0");
    }

    public static boolean isNotLaunched() {
        return !LaunchActivity.isFirstLaunch();
    }

    public final void logSections() {
    }

    @Override
    public String toString() {
        return Format.format("User[uid=%s: %d sections, %d accounts]", uid, Integer.valueOf(sections.size()), Integer.valueOf(accounts.size()));
    }

    /** Comma-separated list of the services the user has accounts for. */
    public final String getServiceNames() {
        if (accounts == null || accounts.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<Account> iterator = accounts.values().iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().getService());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Reads the flag that removeSectionInternal and markSectionRemoved set; false until one of
     * them has run.
     */
    public static boolean hasRemovedSection() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("user_has_removed_section", false);
    }
}
