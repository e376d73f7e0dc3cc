/*
 * The application builds one manager: the constructor publishes the static instance, reads the
 * settings and stored ids, builds the API client, the database helper and the network, download
 * and usage managers, starts watching four config files and installs the stored user. Config files
 * come back through configLoaded, which fills the config fields and the ordered service map that
 * the service lookups read. The current user, its account and the saved uid all pass through
 * setUser, which every login, reset and log-out path ends in. Work is routed to the main-thread
 * handler, a daemon thread pool, or runDatabase, which serializes SQLite access on the helper's
 * lock, and server calls go through send.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Response;

import flipboard.abtest.Experiments;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.LogOutActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.io.BitmapManager;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.io.PersistentCookieStore;
import flipboard.io.UsageManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.json.TypeDescriptor;
import flipboard.model.CommentaryResult;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.ConfigEdition;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigPopularSearches;
import flipboard.model.ConfigService;
import flipboard.model.ConfigServices;
import flipboard.model.ConfigSetting;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FirstRunSection;
import flipboard.model.SectionListResult;
import flipboard.model.SectionPageTemplate;
import flipboard.model.UsageEventV2;
import flipboard.model.UserInfo;
import flipboard.model.UserState;
import flipboard.service.audio.FLAudioManager;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageManagerV2$2;
import flipboard.util.Callback;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;
import flipboard.util.TouchInfo;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The hub of the app: settings, the current user and its sections, the config files from the
 * server, the database and the threads tasks run on. The application creates the one instance at
 * start, and it makes the API client, Flap.
 */
public class FlipboardManager {
    public static final Log log = Log.getLog("flipboard");
    /**
     * Set by the constructor; static helpers such as checkThread, isRestricted, getAppUrl and
     * isSubscribed dereference it, so they only work once the manager has been built.
     */
    public static FlipboardManager instance;

    /* Build flavour: this is the international release build. */
    public static final boolean chinaBuild = false;
    public static boolean isChina = chinaBuild;
    public static final boolean isDebugBuild = FlipboardApplication.animateGifsByDefault;
    public static final boolean useLongTimeouts = false;
    /** In limited mode social features (sign-in, profiles, flipping) are off. */
    public static boolean isLimitedMode = chinaBuild;
    /**
     * Copies isLimitedMode as it stands when the class loads; a later change to isLimitedMode does
     * not carry over to this field.
     */
    public static boolean socialSignInDisabled = isLimitedMode;
    public static boolean weChatEnabled = chinaBuild;
    public static boolean useNeverLabel = chinaBuild;
    /**
     * Compares the manufacturer reported by Build, ignoring case; hardwareAccelerationDisabled
     * starts from this result.
     */
    public static final boolean isKindle = "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    public static boolean hardwareAccelerationDisabled = isKindle;
    /**
     * Copied from the application in the constructor, so it reads false until the manager exists.
     */
    public static boolean isTablet;

    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"'<>]+");
    /**
     * The tables deleteUserRows clears by uid; all four tables made in onCreate carry a uid
     * column.
     */
    private static final String[] TABLES = {"sections", "accounts", "userstate", "magazines"};

    public final FlipboardApplication application;
    public final Context appContext;
    public final Resources resources;
    /** The "flipboard_settings" preferences. */
    public final SharedPreferences sharedPreferences;
    /**
     * A daemon timer, so tasks scheduled on it never keep the process alive.
     */
    public final Timer timer = new Timer("FlipboardManager", true);
    /**
     * Created in the constructor with this manager as its source; addObserver and removeObserver
     * register here and processLoginResult notifies through it.
     */
    public final Observable<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> sectionsAndAccountObservable;
    public final BitmapManager imageLoader;
    /**
     * Key-value notes gathered as the app runs (uid, section, item, content size, state revision);
     * openDebugDetails prints them.
     */
    public final FLObject info = new FLObject();
    /**
     * Carries the current uid, rewritten by every setUser call.
     */
    public final FLObject usageData = new FLObject();
    /**
     * A copy-on-write list, so threads can add to it while openDebugDetails prints it.
     */
    public final List<String> networkMessages = new CopyOnWriteArrayList<String>();
    /** The services of services.json by id, in file order. */
    public final Map<String, ConfigService> configServices = new LinkedHashMap<String, ConfigService>();

    /** The current user. */
    public User user;
    /** The user's "flipboard" account, once signed in. */
    public Account account;
    /**
     * Set true by setUser and never cleared here; isInitialized needs it together with a parsed
     * config.json.
     */
    public boolean hasUser;
    /**
     * Starts from the "do_first_launch" preference; prepareNewUser and prepareForFirstLaunch raise
     * it and canApplyClientTests reads it.
     */
    public boolean isNewUser;
    public UserInfo userInfo;

    public ConfigServices servicesConfig;
    public ConfigPopularSearches popularSearches;
    public List<ConfigEdition> editions;
    public ConfigEdition contentGuideEdition;
    /**
     * Cleared by setEdition so the guide counts as not loaded after the edition changes.
     */
    public boolean contentGuideLoaded;
    /** config.json could not be had, from the server or the cache. */
    public boolean configSettingsFailed;

    /**
     * udid and affinity are random UUIDs made once and kept in the preferences; tuuid is only
     * read, and stays null while nothing has stored it.
     */
    public String udid;
    public String tuuid;
    public String affinity;
    public String appMode;
    public UsageEventV2.AppEnterNavFrom appEnterNavFrom;

    /**
     * Kept up by the lifecycle callbacks: set on each resume and cleared when that same activity
     * is destroyed; null when the resumed activity is not a FlipboardActivity.
     */
    public FlipboardActivity currentActivity;
    /**
     * The resumed activity of any type, or the application context when none is current.
     */
    public Context currentContext;
    public TouchInfo lastTouchInfo;
    public Bundle savedSectionState;
    public Bundle contentDrawerState;
    public Bundle contentDrawerStateExtra;
    public Callback<Object> maintenanceCallback;
    public Callback<Object> pendingLoginCallback;
    public boolean reloginDialogShown;
    public boolean buildFlipboardEnabled;

    /**
     * getTypeface chooses between these two and an italic made from the default.
     */
    public Typeface defaultTypeface = Typeface.DEFAULT;
    public Typeface boldTypeface = Typeface.DEFAULT_BOLD;

    /* Debug and feature settings, read from the preferences by onSettingsChanged. */
    public boolean isDebugMode;
    public boolean developerMode;
    public boolean bugReportingEnabled;
    public boolean requestLogging;
    public boolean networkPaused;
    public boolean beta;
    public boolean uploadImmediately;
    public boolean skipImmediateUpload;
    public boolean adsTestEnabled;
    public boolean commentsEnabled;
    public boolean meteringEnabled;
    public boolean sectionSearchEnabled;
    public boolean showTopicConfirmation;

    /**
     * Bound to the main looper, so every post method below runs its task on the main thread
     * whichever thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Background threads; daemons, so they never keep the process alive. */
    private final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "FlipboardManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Flap flap;
    /**
     * Work on it synchronizes on the helper itself in runDatabase, deleteUserRows and
     * prepareLogOut, so only one caller touches the database at a time.
     */
    private final SQLiteOpenHelper database;
    /**
     * One RemoteWatchedFile per name, so repeated watchFile calls for a name share and reload the
     * same file.
     */
    private final Map<String, RemoteWatchedFile> watchedFiles = new LinkedHashMap<String, RemoteWatchedFile>();
    /**
     * Copy-on-write so runMagazineSyncTasks can remove tasks while looping over them, and addTask
     * can run from any thread.
     */
    private final List<MagazineSyncCallbackAbstractTask> magazineSyncTasks = new CopyOnWriteArrayList<MagazineSyncCallbackAbstractTask>();
    /**
     * Made fresh for each manager, so each process run has its own session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Null until a config.json parse succeeds; getConfig hands out defaults until then.
     */
    private ConfigSetting configSetting;
    private ConfigFirstLaunch firstLaunchConfig;
    private FLAudioManager audioManager;
    private ContentDrawerHandler contentDrawerHandler;
    /**
     * Non-null while a login request is in flight; both login callbacks clear it, and isLoggingIn
     * reads it.
     */
    private Flap$FlapRequest loginRequest;
    /**
     * Starts true, as no activity has resumed when the manager is built.
     */
    private boolean paused = true;
    private boolean signingOut;
    /**
     * Raised for the span of resetUser and from prepareLogOut until completeLogOut;
     * refreshSections does nothing while it is set.
     */
    private boolean frozen;
    /** Logins, log outs and user switches under way. */
    private final AtomicInteger busy = new AtomicInteger();

    /**
     * Building a second manager would repoint instance, and with it every static helper, to the
     * newer one.
     */
    public FlipboardManager(FlipboardApplication app) {
        // Published first, so the static helpers work for everything the rest of the constructor
        // calls.
        instance = this;
        application = app;
        appContext = currentContext = app;
        resources = app.getResources();
        sharedPreferences = app.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        isTablet = app.isTablet;
        sectionsAndAccountObservable = new Observable<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object>() {
            @Override
            protected FlipboardManager getSource() {
                return FlipboardManager.this;
            }
        };
        // Runs before anything below, so the debug, beta and network-pause switches are set before
        // the client and managers are built.
        onSettingsChanged();
        udid = storedId("udid");
        affinity = storedId("affinity");
        tuuid = sharedPreferences.getString("tuuid", null);
        // A missing key means no first launch has finished yet, so a fresh install counts as a new
        // user.
        isNewUser = sharedPreferences.getBoolean("do_first_launch", true);
        Experiments.loadServerExperiments(sharedPreferences);
        // Written only when absent, so it keeps the version first run on this device across
        // upgrades.
        if (sharedPreferences.getString("activated_version", null) == null) {
            sharedPreferences.edit().putString("activated_version", getAppVersion()).apply();
        }
        appMode = app.isTablet ? "tablet" : "phone";
        flap = new Flap(this, app);
        // Version 1 with an empty onUpgrade: the schema is only ever created, never migrated.
        database = new SQLiteOpenHelper(app, "flipboard.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sections (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, pos INTEGER, descriptor BLOB, sectionId TEXT, title TEXT, service TEXT, image TEXT, remoteId TEXT, private INTEGER, unreadRemoteId TEXT, tocItem BLOB, metaData BLOB, items BLOB)");
                db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, descriptor BLOB, service TEXT, serviceId TEXT, name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB)");
                // One row per uid, since uid is the primary key here; the other tables hold many
                // rows per uid.
                db.execSQL("CREATE TABLE userstate (uid TEXT PRIMARY KEY, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE magazines (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, contributor INTEGER, descriptor BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both the current activity and paused follow resume and pause, so paused is true
                // only between one activity's pause and the next resume.
                setCurrentActivity(activity);
                paused = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                paused = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the current activity is cleared; a destroyed activity that a newer one has
                // already replaced on resume leaves the fields alone.
                if (activity == currentActivity) {
                    currentActivity = null;
                    currentContext = appContext;
                }
            }
        });
        // Cookies persist in a "cookies" file in the app's files directory, and every cookie is
        // accepted.
        new NetworkManager(app, new CookieManager(new PersistentCookieStore(new File(app.getFilesDir(), "cookies")), CookiePolicy.ACCEPT_ALL));
        NetworkManager.instance.refreshNetworkStatus();
        new DownloadManager();
        new UsageManager(app);
        // The second usage queue is written by its uploader and sent when the network goes idle.
        new UsageManagerV2(app).uploader.start();
        NetworkManager.instance.addIdleObserver(new UsageManagerV2$2(UsageManagerV2.instance));
        imageLoader = BitmapManager.instance;
        // Config files arrive in the background; the cached copies are read at once.
        RemoteWatchedFile$Observer configObserver = new RemoteWatchedFile$Observer() {
            @Override
            public void onFileLoaded(String name, byte[] data, boolean fromCache) {
                // Cached and server copies are handled alike; fromCache is not looked at.
                configLoaded(name, data);
            }

            @Override
            public void onFileFailed(String message) {
                // The observer is shared by all four files, so a failure of any of them recomputes
                // this flag, and it stays false once any config.json has been parsed.
                configSettingsFailed = configSetting == null;
            }
        };
        // The same observer serves the four names, and configLoaded tells them apart by name.
        for (String name : new String[]{"config.json", "services.json", "firstLaunch.json", "sectionPageTemplates.json"}) {
            watchFile(name, configObserver);
        }
        // The saved uid, or "0" when none is saved; "0" is also the uid that resetUser and
        // completeLogOut give the guest.
        setUser(new User(sharedPreferences.getString("uid", "0")));
    }

    /** A random id kept in the preferences under the key, made on first use. */
    private String storedId(String key) {
        // The first call for "udid" stores a new UUID; later calls, also in later launches, return
        // that same string.
        String id = sharedPreferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(key, id).apply();
        }
        return id;
    }

    /** Reads the debug and feature switches from the preferences. */
    public final void onSettingsChanged() {
        // Debug and developer modes default to the build flag while their keys are unset.
        isDebugMode = sharedPreferences.getBoolean("debug_mode", isDebugBuild);
        developerMode = sharedPreferences.getBoolean("developer_mode", isDebugBuild);
        // Needs developer mode; with developer mode on and no "bug_reporting" key, reporting is
        // on.
        bugReportingEnabled = developerMode && sharedPreferences.getBoolean("bug_reporting", true);
        requestLogging = isDebugMode;
        networkPaused = sharedPreferences.getBoolean("network_paused", false);
        beta = sharedPreferences.getBoolean("use_beta_servers", false);
        // Defaults to isDebugMode, which is why debug mode is read first; skipImmediateUpload is
        // always its opposite.
        uploadImmediately = sharedPreferences.getBoolean("usage_upload_immediately", isDebugMode);
        skipImmediateUpload = !uploadImmediately;
        // Comments and section search follow only the static isLimitedMode, not any preference.
        commentsEnabled = !isLimitedMode;
        // Lets the metering notice's logo clear the counted reads (a developer's aid): off unless
        // set, so the meter stays in force.
        meteringEnabled = sharedPreferences.getBoolean("enable_metering", false);
        sectionSearchEnabled = !isLimitedMode;
        showTopicConfirmation = sharedPreferences.getBoolean("show_topic_confirmation", true);
    }

    /** Takes in a config file that arrived from the server or the cache. */
    private void configLoaded(String name, byte[] data) {
        // Each branch replaces its config only on a good parse, except firstLaunch.json, which is
        // assigned even when parsing yields null.
        if (name.equals("config.json")) {
            ConfigSetting setting = JsonSerializationWrapper.fromBytes(data, ConfigSetting.class);
            if (setting != null) {
                configSetting = setting;
                // A good parse clears an earlier failure.
                configSettingsFailed = false;
            }
        } else if (name.equals("services.json")) {
            ConfigServices services = JsonSerializationWrapper.fromBytes(data, ConfigServices.class);
            // A reply without a services list leaves the old map and servicesConfig in place.
            if (services != null && services.services != null) {
                // Cleared and refilled under the map's own lock, so getConfigService and
                // getConfigServices never see a half-built map.
                synchronized (configServices) {
                    configServices.clear();
                    for (ConfigService service : services.services) {
                        configServices.put(service.id, service);
                    }
                    // Read-later services go in after the ordinary ones; an id in both lists ends
                    // up as the read-later entry, flagged, but at the ordinary entry's position,
                    // since LinkedHashMap keeps the first insertion order.
                    if (services.readLaterServices != null) {
                        for (ConfigService service : services.readLaterServices) {
                            service.isReadLaterService = true;
                            configServices.put(service.id, service);
                        }
                    }
                }
                servicesConfig = services;
            }
        } else if (name.equals("firstLaunch.json")) {
            firstLaunchConfig = JsonSerializationWrapper.fromBytes(data, ConfigFirstLaunch.class);
        } else if (name.equals("sectionPageTemplates.json")) {
            List<SectionPageTemplate> templates = JsonSerializationWrapper.listFromBytes(data, new TypeDescriptor<List<SectionPageTemplate>>() {
            });
            // The application's list is refilled in place, so whoever holds that list sees the new
            // templates.
            if (templates != null) {
                application.sectionPageTemplates.clear();
                application.sectionPageTemplates.addAll(templates);
            }
        }
    }

    /* ---------------------------------------------------------------- threads */

    public final boolean isOnUiThread() {
        // Compares the caller's looper with the main one; a thread without a looper gets null and
        // so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Logs when called off the main thread; the name says who asked. */
    public final void assertMainThread(String who) {
        // Only a warning: the caller carries on either way.
        if (!isOnUiThread()) {
            log.warning("%s must run on the main thread, not %s", who, Thread.currentThread().getName());
        }
    }

    /**
     * Like the other static helpers, it needs the manager to exist.
     */
    public static void checkMainThread(String who) {
        instance.assertMainThread(who);
    }

    public static void checkThread() {
        instance.assertMainThread("FlipboardManager.checkThread");
    }

    /** Writes a trace point to the log when debugging. */
    public static void trace(String name) {
        // Does nothing before the manager exists or outside debug mode.
        if (instance != null && instance.isDebugMode) {
            log.info("trace: %s on %s", name, Thread.currentThread().getName());
        }
    }

    /**
     * This and the other post variants always queue behind the main handler, even on the main
     * thread, so the task never runs inside the caller's stack.
     */
    public final void post(Runnable r) {
        handler.post(r);
    }

    public final void postOnMainThread(Runnable r) {
        handler.post(r);
    }

    public final void postToMainThread(Runnable r) {
        handler.post(r);
    }

    /** Runs at once on the main thread, else posts to it: a like shows as soon as it is tapped. */
    public final void postOnUiThread(Runnable r) {
        // Unlike the other post methods, this one may run the task before it returns.
        runOnUiThread(r);
    }

    public final void postToUiThread(Runnable r) {
        handler.post(r);
    }

    public final void postToMain(Runnable r) {
        handler.post(r);
    }

    public final void postDelayed(long delayMs, Runnable r) {
        // The two postDelayed overloads differ only in argument order; the delay counts in
        // milliseconds from now.
        handler.postDelayed(r, delayMs);
    }

    public final void postDelayed(Runnable r, long delayMs) {
        handler.postDelayed(r, delayMs);
    }

    public final void runOnUiThreadDelayed(int delayMs, Runnable r) {
        handler.postDelayed(r, delayMs);
    }

    /** Runs at once on the main thread, else posts to it. */
    public final void runOnUiThread(Runnable r) {
        // On the main thread the task finishes before this method returns, so the caller must not
        // rely on it running later.
        if (isOnUiThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** Posts to the main thread so the task runs after the current layout and drawing. */
    public final void runOnUiThreadAfterRender(String name, Runnable r) {
        handler.post(r);
    }

    /** Runs the task on a background thread; a failure is logged with the task's name. */
    public final void runInBackground(final String name, final Runnable r) {
        // Tasks are not ordered: the cached pool starts a new thread whenever none is idle, so two
        // tasks may run at once; only RuntimeExceptions are caught here.
        background.execute(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                log.error("task %s failed: %-E", name, e);
            }
        });
    }

    /** Runs the task in the background. */
    public final void execute(Runnable r) {
        // The task's class name serves as its name in the failure log.
        runInBackground(r.getClass().getName(), r);
    }

    /** Queues a task to run once the user's magazines have been synced. */
    public final void addTask(MagazineSyncCallbackAbstractTask task) {
        // Tasks wait in the list until runMagazineSyncTasks runs them.
        magazineSyncTasks.add(task);
    }

    /** Runs and drops the tasks queued by addTask, on the main thread. */
    final void runMagazineSyncTasks() {
        // The copy-on-write list iterates over a snapshot, so removing each task in the loop
        // neither skips one nor throws; tasks added meanwhile wait for the next call.
        for (MagazineSyncCallbackAbstractTask task : magazineSyncTasks) {
            magazineSyncTasks.remove(task);
            // On the main thread each task runs at once, in queue order; from elsewhere each is
            // posted.
            runOnUiThread(task::execute);
        }
    }

    /* ---------------------------------------------------------------- database */

    /**
     * Runs the handler at once on the database's table, inside a transaction when asked, one
     * handler at a time.
     */
    public final void runDatabase(String table, boolean transaction, DatabaseHandler dbHandler) {
        // Holding the helper's lock keeps other database tasks, deleteUserRows and the close in
        // prepareLogOut waiting until this handler returns.
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            if (transaction) {
                db.beginTransaction();
            }
            try {
                dbHandler.run(db, table);
                // Marked successful only after the handler returns normally, so a thrown
                // RuntimeException makes endTransaction roll the changes back.
                if (transaction) {
                    db.setTransactionSuccessful();
                }
            } catch (RuntimeException e) {
                // The failure is only logged; the caller gets no sign of it.
                log.error("database task on %s failed: %-E", table, e);
            } finally {
                if (transaction) {
                    db.endTransaction();
                }
            }
        }
    }

    public final void runDatabase(String table, DatabaseHandler dbHandler) {
        runDatabase(table, false, dbHandler);
    }

    /** Runs the task in the background after the delay. */
    public final void runDatabaseDelayed(long delayMs, Runnable task) {
        // The delay is counted on the main handler, then the task moves to the background pool; it
        // does not take the database lock by itself.
        handler.postDelayed(() -> runInBackground("FlipboardManager:runDatabaseDelayed", task), delayMs);
    }

    /** Deletes every stored row of the user. */
    private void deleteUserRows(String uid) {
        // No transaction: each table's rows are deleted separately.
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            for (String table : TABLES) {
                db.delete(table, "uid = ?", new String[]{uid});
            }
        }
    }

    /* ---------------------------------------------------------------- config */

    /**
     * Loads the config file from the server and the cache, telling the observer (which may be
     * null) of each version, and returns it.
     */
    public final RemoteWatchedFile watchFile(String name, RemoteWatchedFile$Observer observer) {
        RemoteWatchedFile file;
        // The lock covers only lookup and creation; adding the observer and loading happen outside
        // it.
        synchronized (watchedFiles) {
            file = watchedFiles.get(name);
            if (file == null) {
                file = new RemoteWatchedFile(name, new File(application.getFilesDir(), "config"));
                watchedFiles.put(name, file);
            }
        }
        if (observer != null) {
            file.addObserver(observer);
        }
        // Loading starts on every call, also for a file already watched, which is how setEdition
        // asks for contentGuide.json again.
        file.load();
        return file;
    }

    /** The server's base URL: the "server_baseurl" setting. */
    public final String getServerBaseUrl() {
        return sharedPreferences.getString("server_baseurl", SettingsFragment.defaultServerUrl);
    }

    /** A config address: one starting with "/" is on the server. */
    public final String resolveUrl(String url) {
        return url != null && url.startsWith("/") ? getServerBaseUrl() + url : url;
    }

    /** The API client. */
    public final Flap getFlap() {
        return flap;
    }

    /** The settings of config.json, or the built-in defaults until it has loaded. */
    public final ConfigSetting getConfig() {
        // Read once into a local so a concurrent configLoaded can't swap it between the check and
        // the return; the default is a new object on each call, so changes made to it are not
        // kept.
        ConfigSetting setting = configSetting;
        return setting != null ? setting : new ConfigSetting();
    }

    public final ConfigSetting getConfigSetting() {
        return getConfig();
    }





    public final boolean isConfigSettingsLoaded() {
        return configSetting != null;
    }

    /** Ready once config.json has loaded. */
    public final boolean isInitialized() {
        // Also needs hasUser, which the constructor sets through its final setUser call.
        return configSetting != null && hasUser;
    }

    /** The first launch config, loaded now (from the cache or the server) if it has not arrived yet; null when it can't be had. */
    public final ConfigFirstLaunch loadFirstLaunchConfig() {
        // watchFile returns the same file the constructor watches, whose observer passes each
        // loaded copy to configLoaded, which fills firstLaunchConfig.
        if (firstLaunchConfig == null) {
            watchFile("firstLaunch.json", null).loadNow();
        }
        return firstLaunchConfig;
    }

    /** Like loadFirstLaunchConfig, but a config that can't be had throws. */
    public final ConfigFirstLaunch getFirstLaunchConfig() throws IOException {
        ConfigFirstLaunch config = loadFirstLaunchConfig();
        if (config == null) {
            throw new IOException("no firstLaunch.json");
        }
        return config;
    }

    /** The default sections of the first launch config, as new sections. */
    public final List<Section> loadFirstLaunchSections() {
        List<Section> result = new ArrayList<Section>();
        ConfigFirstLaunch config = loadFirstLaunchConfig();
        // A missing config or section list gives an empty list, never null.
        if (config != null && config.DefaultSections != null) {
            for (FirstRunSection section : config.DefaultSections) {
                result.add(new Section(section, section.title));
            }
        }
        return result;
    }

    public final ConfigService getConfigService(String serviceId) {
        synchronized (configServices) {
            return configServices.get(serviceId);
        }
    }

    public final List<ConfigService> getConfigServices() {
        synchronized (configServices) {
            return new ArrayList<ConfigService>(configServices.values());
        }
    }

    public final String getServiceDisplayName(String serviceId) {
        ConfigService service = getConfigService(serviceId);
        return service != null ? service.getName() : serviceId;
    }

    /** The services the user has an account with. */
    public final List<ConfigService> getAccountServices() {
        List<ConfigService> result = new ArrayList<ConfigService>();
        for (ConfigService service : getConfigServices()) {
            // The order follows services.json, since getConfigServices copies the ordered map.
            if (user.getAccount(service.id) != null) {
                result.add(service);
            }
        }
        return result;
    }

    /** The accounts whose service can share. */
    public final List<Account> getShareAccounts() {
        List<Account> result = new ArrayList<Account>();
        for (ConfigService service : getAccountServices()) {
            if (service.canShare) {
                // getAccountServices kept only services with an account, so the account fetched
                // again here is normally present.
                result.add(user.getAccount(service.id));
            }
        }
        return result;
    }

    /** The ids of the services, other than this app's own, that items can be shared to. */
    public final List<String> getLinkedServices() {
        List<String> result = new ArrayList<String>();
        for (Account shareAccount : getShareAccounts()) {
            // Drops the app's own account by its "flipboard" service id.
            if (!"flipboard".equals(shareAccount.getService())) {
                result.add(shareAccount.getService());
            }
        }
        return result;
    }

    /** The services that can be signed in to here. */
    public static List<ConfigService> filterServices(List<ConfigService> services) {
        List<ConfigService> result = new ArrayList<ConfigService>();
        if (services != null) {
            for (ConfigService service : services) {
                // Keeps services that offer sign-in, drops the app's own, and drops one further id
                // unless weChatEnabled is set.
                if (service.showSignIn && !"flipboard".equals(service.id) && (weChatEnabled || !"weibo".equals(service.id))) {
                    result.add(service);
                }
            }
        }
        return result;
    }

    /** A service that the first launch offers as a placeholder section until it is signed in to. */
    public final boolean isPlaceholderService(String remoteId) {
        // Any service known from services.json other than the app's own; an unknown id is not a
        // placeholder.
        return remoteId != null && getConfigService(remoteId) != null && !"flipboard".equals(remoteId);
    }


    /** A section of a service needs its account before it can be read. */
    public final boolean requiresLogin(String remoteId) {
        ConfigService service = getConfigService(remoteId);
        // A known service with an authentication mode set needs login; an unknown id, or one with
        // no mode, does not.
        return service != null && !"flipboard".equals(remoteId) && service.authenticationMode != null;
    }

    /**
     * The string the server config names by key: the app's string resource of that name, else the
     * key itself.
     */
    public final String getLocalizedString(String key) {
        if (key == null) {
            return null;
        }
        // getIdentifier returns 0 when no string of that name exists, and the key itself is shown
        // then.
        int id = resources.getIdentifier(key, "string", appContext.getPackageName());
        return id != 0 ? resources.getString(id) : key;
    }

    public final void setEditions(List<ConfigEdition> editions) {
        this.editions = editions;
        String language = sharedPreferences.getString("content_guide_language", null);
        String locale = sharedPreferences.getString("content_guide_locale", null);
        if (editions != null) {
            for (ConfigEdition edition : editions) {
                // With a saved language an edition must match both language and locale, compared
                // through String.valueOf so two null locales match as "null"; without a saved
                // language the edition's currentEdition flag decides.
                boolean chosen = language != null ? language.equals(edition.language) && String.valueOf(locale).equals(String.valueOf(edition.locale)) : edition.currentEdition;
                // The loop runs on, so the last matching edition wins; the first edition is taken
                // only while nothing is chosen, and a choice left from an earlier call survives
                // when nothing matches.
                if (chosen || contentGuideEdition == null) {
                    contentGuideEdition = edition;
                }
            }
        }
    }

    /** Chooses the content guide edition; the guide is loaded again for it. */
    public final void setEdition(String language, String locale) {
        // Saved before setEditions runs, because it reads these keys back.
        sharedPreferences.edit().putString("content_guide_language", language).putString("content_guide_locale", locale).apply();
        setEditions(editions);
        contentGuideLoaded = false;
        // Watching again requests the guide anew; contentGuideLoaded stays false until other code
        // sets it.
        watchFile("contentGuide.json", null);
    }

    /* ---------------------------------------------------------------- app info */

    public final String getAppVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }


    /** The version that was first run on this device. */
    public final String getActivatedVersion() {
        return sharedPreferences.getString("activated_version", null);
    }

    public final String getAppName() {
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }

    /** The address the app is downloaded from. */
    public static String getAppUrl() {
        ConfigSetting config = instance.getConfig();
        // The China address is used only when isChina is set and the config has one; otherwise the
        // general address.
        return isChina && config.AppDownloadURLChina != null ? config.AppDownloadURLChina : config.AppDownloadURL;
    }

    /** Where usage monitoring is sent: the usage host of the config. */
    public final String getMonitoringUrl() {
        ConfigSetting config = getConfig();
        // beta follows the "use_beta_servers" setting.
        return beta ? config.BetaUsageV2Host : config.UsageV2Host;
    }

    /** Set when a device maker preinstalled the app. */
    public final String getOemPreload() {
        return sharedPreferences.getString("oem_preload", null);
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final SharedPreferences getUserPreferences() {
        return sharedPreferences;
    }

    public final Typeface getTypeface(String style) {
        // Bold wins over italic: a style with both returns boldTypeface; italic builds a new
        // italic typeface from the default on each call.
        if (style != null && style.contains("bold")) {
            return boldTypeface;
        }
        return style != null && style.contains("italic") ? Typeface.create(defaultTypeface, Typeface.ITALIC) : defaultTypeface;
    }

    /** Tabs when the "settings_tab_homescreen" setting is on, else the table of contents. */
    public final FlipboardManager$RootScreenStyle getRootScreenStyle() {
        return sharedPreferences.getBoolean("settings_tab_homescreen", false) ? FlipboardManager$RootScreenStyle.TAB : FlipboardManager$RootScreenStyle.TOC;
    }

    /* ---------------------------------------------------------------- state */

    /** True while the app is in the background (no activity resumed). */
    public final boolean isPaused() {
        return paused;
    }

    public final boolean isOnline() {
        return NetworkManager.instance.isUsable();
    }

    /** Feeds are frozen while the user is replaced or logs out. */
    public final boolean feedsFrozen() {
        return frozen;
    }

    /** A login, log out or user switch is under way. */
    public final boolean isBusy() {
        return busy.get() > 0;
    }


    public final boolean isLoggingIn() {
        return loginRequest != null;
    }

    public final boolean isSigningOut() {
        return signingOut;
    }

    public final boolean isSignedIn() {
        // A real uid is not enough on its own; the "flipboard" account must be present too.
        return user.hasRealUid() && !user.isFlipboardAccountMissing();
    }

    public final boolean hasUserState() {
        return user != null && user.hasUserState();
    }

    /** Syncing stops while the network is paused by the user. */
    public final boolean isSyncPaused() {
        return networkPaused || NetworkManager.instance.isPaused();
    }

    /** Restricted mode (limited mode, or the "restricted_mode" setting) shows posts only read-only. */
    public final boolean isRestrictedMode() {
        return isLimitedMode || sharedPreferences.getBoolean("restricted_mode", false);
    }

    public static boolean isRestricted() {
        return instance.isRestrictedMode();
    }


    public static boolean isProfileDisabled() {
        return isLimitedMode;
    }

    public static boolean isFlippingDisabled() {
        return isLimitedMode;
    }

    /** The user's own account is a subscribed one. */
    public static boolean isSubscribed() {
        // Only the "flipboard" account is looked at; other service accounts do not count.
        Account flipboardAccount = instance.user.getAccount("flipboard");
        return flipboardAccount != null && flipboardAccount.isSubscribed();
    }

    /** A debug setting keeps the first run from resetting the user. */
    public static boolean isResetSuppressed() {
        return instance.sharedPreferences.getBoolean("suppress_user_reset", false);
    }

    /** The ad test runs outside limited mode, for users with ads on. */
    public static boolean isAdsTestEligible() {
        // "enable_ads" defaults to true, so ads count as on until turned off.
        return !isLimitedMode && instance.sharedPreferences.getBoolean("enable_ads", true);
    }

    /** Client-side tests are applied to new users only. */
    public final boolean canApplyClientTests() {
        return isNewUser;
    }

    /** New users get the tag cloud cover on first run, unless a debug setting turns it off. */
    public final boolean useTagCloudCover() {
        return sharedPreferences.getBoolean("use_tag_cloud_cover", true);
    }

    /** Counted invalid usage events, for the debug screen. */
    public static void reportInvalidUsage() {
        // The count survives restarts in the preferences: a stored 2 becomes 3, which is saved and
        // logged.
        int count = instance.sharedPreferences.getInt("invalid_usage_count", 0) + 1;
        instance.sharedPreferences.edit().putInt("invalid_usage_count", count).apply();
        log.warning("invalid usage event reported (%d so far)", count);
    }

    public final void setCurrentActivity(Activity activity) {
        currentContext = activity;
        // currentContext takes any activity, currentActivity only a FlipboardActivity, so the two
        // can differ.
        currentActivity = activity instanceof FlipboardActivity ? (FlipboardActivity) activity : null;
    }

    /** Remembers what is being read, for crash reports. */
    public final void setCurrentItem(Section section, FeedItem item) {
        info.put("section", section != null ? section.getRemoteId() : null);
        info.put("item", item != null ? item.id : null);
    }

    /** Remembers the size content is laid out in, for crash reports. */
    public final void setContentSize(int width, int height, Context context) {
        // A width of 1080 and height of 1920 are stored as "1080x1920"; the context is not used.
        info.put("contentSize", width + "x" + height);
    }

    public final FLAudioManager getAudioManager() {
        // Made on first call and reused after that.
        if (audioManager == null) {
            audioManager = new FLAudioManager(appContext);
        }
        return audioManager;
    }


    public final ContentDrawerHandler getContentDrawerHandler() {
        // Made on first call with this manager and reused after that.
        if (contentDrawerHandler == null) {
            contentDrawerHandler = new ContentDrawerHandler(this);
        }
        return contentDrawerHandler;
    }

    /* ---------------------------------------------------------------- observers */

    public final void addObserver(Observer observer) {
        sectionsAndAccountObservable.addObserver(observer);
    }

    public final void removeObserver(Observer observer) {
        sectionsAndAccountObservable.removeObserver(observer);
    }

    /* ---------------------------------------------------------------- users */

    /** Makes the user the current one and remembers its uid. */
    public final void setUser(User newUser) {
        user = newUser;
        // Read from the new user every time, so it is null for a user without a "flipboard"
        // account.
        account = newUser.getAccount("flipboard");
        hasUser = true;
        // Saving the uid makes the constructor restore this user at next launch.
        sharedPreferences.edit().putString("uid", newUser.uid).apply();
        usageData.put("uid", newUser.uid);
        info.put("uid", newUser.uid);
    }

    /** Switches to the user, refreshing its sections. */
    public final void switchUser(User newUser) {
        // For the same object nothing happens, not even a refresh.
        if (newUser != user) {
            setUser(newUser);
            // Passes false to refresh, where finishLogin passes true.
            newUser.refresh(false);
        }
    }

    /** Makes the user (about to get its uid) current, with its first launch done. */
    public final void setupUser(User newUser) {
        setUser(newUser);
        completeFirstLaunch();
    }

    /** Fetches the current user's state from the server. */
    public final void syncUser() {
        user.addObserver(null);
    }

    /** A new user is about to be set up: it starts with its first launch. */
    public final void prepareNewUser() {
        isNewUser = true;
        user.clearPendingSections();
    }

    final void onUidChanged(User changed) {
        // Only the current user's uid change reaches the preferences and the report fields; other
        // users are ignored.
        if (changed == user) {
            setUser(changed);
        }
    }

    /** Notes when the user's state last came from the server, for crash reports. */
    final void userStateUpdated(User updated) {
        info.put("userStateRevision", updated.getRevision());
    }

    /** Replaces the user by an empty guest and drops what was stored for it. */
    public final void resetUser() {
        // frozen is held only for this call, and the finally clears it even if deleting throws.
        frozen = true;
        try {
            // The old uid's rows go first, while user still refers to it.
            deleteUserRows(user.uid);
            setUser(new User("0"));
        } finally {
            frozen = false;
        }
    }

    /** Starts the first launch again for a fresh guest. */
    public final void prepareForFirstLaunch() {
        // A user with a real uid is kept, and so is a guest without sections; only a guest who has
        // sections is reset.
        if (!user.hasRealUid() && !user.isGuestWithoutSections()) {
            resetUser();
        }
        isNewUser = true;
        sharedPreferences.edit().putBoolean("do_first_launch", true).apply();
    }

    public final void completeFirstLaunch() {
        // Clears both first-launch flags; the constructor reads "do_first_launch" into isNewUser
        // at next start.
        sharedPreferences.edit().putBoolean("do_first_launch", false).putBoolean("do_first_launch_category", false).apply();
    }

    /** The sections of the first launch are built: the first launch is over. */
    public final void onTocBuilt() {
        buildFlipboardEnabled = false;
        completeFirstLaunch();
    }

    /** Opened from the widget: bring the cover stories up to date. */
    public final void onWidgetLaunch() {
        // 600000 ms is ten minutes, the age limit handed to refreshIfStale.
        user.refreshIfStale(600000L);
    }

    /* ---------------------------------------------------------------- login */

    /**
     * Logs in with email and password. The observer gets SUCCEEDED, FAILED with the message, or
     * SWITCHAROO when the account belongs to another user than the signed-in one and switching
     * was not allowed.
     */
    public final Flap$FlapRequest login(final String email, final String password, final boolean allowSwitch, final Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> observer) {
        // Counted before sending; each of the two callbacks decrements once, so isBusy spans the
        // request's life.
        busy.incrementAndGet();
        loginRequest = send("/v1/flipboard/login", UserInfo.class, result -> {
            UserInfo info = (UserInfo) result;
            loginRequest = null;
            busy.decrementAndGet();
            // Experiments from the reply are saved before the outcome is checked, so a failed
            // login saves them too.
            Experiments.saveServerExperiments(info.experiments);
            if (!info.success) {
                observer.update(this, FlipboardManager$LoginMessage.FAILED, info.errormessage);
            } else if (!allowSwitch && user.hasRealUid() && !user.uid.equals(String.valueOf(info.userid))) {
                observer.update(this, FlipboardManager$LoginMessage.SWITCHAROO, null);
            } else {
                processLoginResult(info, (Observer) observer);
            }
        }, message -> {
            loginRequest = null;
            busy.decrementAndGet();
            observer.update(this, FlipboardManager$LoginMessage.FAILED, message);
        }, "username", email, "password", password);
        return loginRequest;
    }

    /**
     * Creates an account with a name, e-mail and password on the server and signs it in as login
     * does; the observer gets SUCCEEDED, or FAILED with the server's message.
     */
    public final Flap$FlapRequest createAccount(String name, String email, String password, final Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> observer) {
        // Unlike login it leaves busy and loginRequest alone and never checks for a switch to
        // another user.
        return send("/v1/flipboard/createAccount", UserInfo.class, result -> {
            UserInfo info = (UserInfo) result;
            if (info.success) {
                processLoginResult(info, (Observer) observer);
            } else {
                observer.update(this, FlipboardManager$LoginMessage.FAILED, info.errormessage);
            }
        }, message -> observer.update(this, FlipboardManager$LoginMessage.FAILED, message), "realName", name, "email", email, "password", password);
    }

    /**
     * Takes in a successful login: the user of its uid becomes current with its accounts,
     * magazines and state, and the observer gets SUCCEEDED.
     */
    public final void processLoginResult(UserInfo result, Observer observer) {
        userInfo = result;
        String uid = String.valueOf(result.userid);
        // Read before the user changes, to choose CREATED or UPDATED below.
        boolean hadAccount = account != null;
        // A guest "0" logging in as 42 keeps its User object, now with uid 42, so the guest's data
        // carries over; a signed-in user 5 logging in as 42 gets a new, empty User.
        if (!uid.equals(user.uid)) {
            if (user.hasRealUid()) {
                setUser(new User(uid));
            } else {
                user.setUid(uid);
            }
        }
        user.updateServices(result.myServices, result.myReadLaterServices);
        user.setMagazines(result.magazines);
        user.loadMagazines();
        // An empty result leaves the local state as it is instead of overwriting it.
        if (!result.empty()) {
            user.applyRemoteState(new UserState(result));
        }
        // Runs again even for the same object, so account, the saved uid and the report fields
        // pick up the new uid and accounts.
        setUser(user);
        // Observers get the account as the extra argument; it is null when no "flipboard" account
        // came back among the services.
        sectionsAndAccountObservable.notifyObservers(hadAccount ? FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED : FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, account);
        if (observer != null) {
            observer.update(this, FlipboardManager$LoginMessage.SUCCEEDED, result);
        }
    }

    /** The login screens are done: the first launch is over and the sections load. */
    public final void finishLogin() {
        completeFirstLaunch();
        user.refresh(true);
    }

    /** Opens the login screen of the service. */
    public final void loginToService(Activity activity, String service, boolean viewSectionAfterSuccess, String fromSource) {
        Intent intent = new Intent(activity, ServiceLoginActivity.class).putExtra("service", service).putExtra("viewSectionAfterSuccess", viewSectionAfterSuccess);
        if (fromSource != null) {
            intent.putExtra("extra_content_discovery_from_source", fromSource);
        }
        activity.startActivity(intent);
    }

    /** Removes the service from the user's account on the server and its account and sections here. */
    public final void logoutOfService(String service) {
        // The server request is submitted and the local removal goes ahead without waiting for its
        // result.
        Flap$LogoutRequest request = new Flap$LogoutRequest(flap, user);
        request.service = service;
        request.submit();
        Account serviceAccount = user.getAccount(service);
        if (serviceAccount != null) {
            user.removeAccounts(Collections.singletonList(serviceAccount));
        }
        user.removeSectionsForService(service);
    }


    /** Asks to log out, from the given activity. */
    public final void signOut(FlipboardActivity activity) {
        activity.startActivity(new Intent(activity, LogOutActivity.class));
    }

    public final void logOut() {
        // Without a current activity the application context starts it, and that needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context from = currentActivity != null ? currentActivity : appContext;
        from.startActivity(new Intent(from, LogOutActivity.class).addFlags(currentActivity != null ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Before the stored data is wiped: feeds freeze and the database closes. */
    public final void prepareLogOut() {
        // Counterpart of completeLogOut: both flags and the busy count stay raised until it runs.
        signingOut = true;
        frozen = true;
        busy.incrementAndGet();
        synchronized (database) {
            // Closed under the database lock so no runDatabase call is midway; a later
            // getWritableDatabase in runDatabase opens it again.
            database.close();
        }
    }

    /** After the data is wiped: an empty guest takes over. */
    public final void completeLogOut() {
        // Removing "uid" makes the next launch start with "0", and "do_first_launch" sends it
        // through the first launch again.
        sharedPreferences.edit().remove("uid").putBoolean("do_first_launch", true).apply();
        setUser(new User("0"));
        // Cleared again after setUser, which had set it from the new guest.
        account = null;
        userInfo = null;
        signingOut = false;
        frozen = false;
        busy.decrementAndGet();
    }

    /** Back to the start for the guest. */
    public final void onLoggedOut() {
        // CLEAR_TASK drops every open activity so the launch screen starts alone; NEW_TASK is
        // needed to start from the application context.
        Intent intent = new Intent(appContext, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    /* ---------------------------------------------------------------- sections and items */

    /** Fetches the sections in one update request. */
    public final void fetchSections(List<Section> toFetch) {
        Flap$UpdateRequest request = flap.createUpdateRequest(user, false, false);
        boolean any = false;
        for (Section section : toFetch) {
            // The |= keeps any true while still offering every section to the request.
            any |= request.addSection(section, null, null);
        }
        // Nothing is sent when the request accepted no section.
        if (any) {
            request.submit();
        }
    }

    /** Fetches every section that needs a refresh and is not updating. */
    public final void refreshSections(boolean userInitiated) {
        // Skipped entirely while the user is reset or logs out.
        if (feedsFrozen()) {
            return;
        }
        Flap$UpdateRequest request = flap.createUpdateRequest(user, userInitiated, false);
        boolean any = false;
        for (Section section : user.sections) {
            // needsRefresh is cleared before sending so a section is not queued twice; one already
            // updating keeps its flag for a later call.
            if (section.needsRefresh && !section.inProgress.get()) {
                section.needsRefresh = false;
                any |= request.addSection(section, null, null);
            }
        }
        if (any) {
            request.submit();
        }
    }

    /** Fetches the sections whose sidebar data has not loaded. */
    public final void fetchSectionMetadata(List<Section> candidates) {
        List<Section> missing = new ArrayList<Section>();
        for (Section section : candidates) {
            // Cover stories are never fetched here.
            if (!section.sidebarLoaded && !section.isCoverStories()) {
                missing.add(section);
            }
        }
        if (!missing.isEmpty()) {
            fetchSections(missing);
        }
    }

    public final void fetchMagazines(boolean contributor, Flap$TypedResultObserver observer) {
        new Flap$UserMagazinesRequest(flap, user).fetch(contributor, observer);
    }

    /** Moves the magazine after the previous one (or first) on the server. */
    public final void moveMagazine(User owner, String magazineTarget, String previousMagazineTarget, final FlipboardManager$DoneHandler done) {
        new Flap$MoveMagazineRequest(flap, owner).moveMagazine(magazineTarget, previousMagazineTarget, new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
                done.onSuccess();
            }

            @Override
            public void notifyFailure(String message) {
                done.onError(message);
            }
        });
    }

    public final void fetchSectionImages(User owner, List<String> sectionIds, Flap$TypedResultObserver observer) {
        new Flap$ImageRequest(flap, owner).fetchSectionCovers(sectionIds, observer);
    }

    /** Follows (or with an item, its author) the section's feed on the server. */
    public final void follow(User owner, FeedItem item, Section section, Flap$JSONResultObserver observer) {
        flap.follow(owner, item, section, observer);
    }

    public final void followUsers(User owner, List<String> userIds, String service, Flap$JSONResultObserver observer) {
        Flap$FollowRequest request = new Flap$FollowRequest(flap, owner, userIds, service);
        request.observer = observer;
        request.submit();
    }

    public final void resolveShortLink(User owner, String url, Flap$JSONResultObserver observer) {
        new Flap$LengthenUrlRequest(flap, owner).lengthenUrl(url, observer);
    }

    /** Fetches the likes and comments of the items. */
    public final void fetchCommentary(List<?> items, Flap$CommentaryObserver observer) {
        // Two slots per item, an "oid" name and its id: two items give oid, a, oid, b.
        String[] params = new String[items.size() * 2];
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            params[2 * i] = "oid";
            // Feed items send their primary item's id; anything else is sent as its string value.
            params[2 * i + 1] = item instanceof FeedItem ? ((FeedItem) item).getPrimaryItem().id : String.valueOf(item);
        }
        send("/v1/social/activity", CommentaryResult.class, observer::notifySuccess, observer::notifyFailure, params);
    }

    /**
     * Fetches the commentary of the items whose commentary has expired and hands it to them;
     * it stays fresh for ten minutes. The observer, if any, gets the result.
     */
    public final void refreshCommentary(final List<FeedItem> items, final Flap$CommentaryObserver observer) {
        // One timestamp for the batch, used both to judge staleness and to stamp the new expiry.
        final long now = System.currentTimeMillis();
        final List<FeedItem> stale = new ArrayList<FeedItem>();
        for (FeedItem item : items) {
            FeedItem primary = item.getPrimaryItem();
            // Primary items are collected without removing duplicates, so two items sharing a
            // primary add it twice.
            if (primary.canFetchCommentary && primary.shouldFetchActivity(now)) {
                stale.add(primary);
            }
        }
        // Without stale items no request is made and the observer is not called at all.
        if (stale.isEmpty()) {
            return;
        }
        fetchCommentary(stale, new Flap$CommentaryObserver() {
            @Override
            public void notifySuccess(Object result) {
                // Every fetched entry is compared by id against every stale item; items without an
                // id never match.
                for (CommentaryResult$Item fetched : ((CommentaryResult) result).items) {
                    for (FeedItem item : stale) {
                        if (item.id != null && item.id.equals(fetched.id)) {
                            // The commentary expires ten minutes after the request was started,
                            // not after the reply arrived.
                            item.setActivity(fetched, now + 600000L);
                        }
                    }
                }
                if (observer != null) {
                    observer.notifySuccess(result);
                }
            }

            @Override
            public void notifyFailure(String message) {
                if (observer != null) {
                    observer.notifyFailure(message);
                }
            }
        });
    }

    /** The items came into view: their likes and comments are brought up to date. */
    public final void markItemsVisible(List<FeedItem> items) {
        refreshCommentary(items, null);
    }

    /** The section's items were shown: their commentary is brought up to date. */
    public final void updateItems(Section section, List<FeedItem> items) {
        // The section is not used; only the items are refreshed.
        refreshCommentary(items, null);
    }

    public static void processItems(Section section, List<FeedItem> items) {
        instance.updateItems(section, items);
    }

    /**
     * Posts the text to the targets, such as a magazine: with the item (its id, as the flip panel
     * sends it) or else the link, on the service.
     */
    public final void compose(String itemId, String text, String service, List<String> targets, String url, Section section, final Flap$JSONResultObserver observer) {
        List<String> params = new ArrayList<String>();
        // Sent as name-value pairs; without a section the sectionid value is null.
        Collections.addAll(params, "oid", itemId, "service", service, "url", url, "message", text, "sectionid", section != null ? section.getRemoteId() : null);
        for (String target : targets) {
            // Each target repeats the "target" name, one pair per target.
            Collections.addAll(params, "target", target);
        }
        send("/v1/social/compose", FLObject.class, result -> observer.notifySuccess((FLObject) result), observer::notifyFailure, params.toArray(new String[params.size()]));
    }

    /**
     * Asks for a short link to the section; the reply's "result" holds it. inviteToContribute asks
     * for a link that invites a contributor.
     */
    public final void requestShareLink(String sectionId, String title, String imageUrl, String text, String createAction, boolean inviteToContribute, final Flap$JSONResultObserver observer) {
        // The boolean goes as the text "true" or "false".
        send("/v1/social/shortenSection", FLObject.class, result -> observer.notifySuccess((FLObject) result), observer::notifyFailure,
                "sectionid", sectionId, "title", title, "imageURL", imageUrl, "text", text, "createAction", createAction, "inviteToContribute", String.valueOf(inviteToContribute));
    }



    /** Sets the magazine's title and description on the server: editMagazine pairs each key with the value at its position. */
    public final void editMagazine(String target, String title, String description, final Flap$JSONResultObserver observer) {
        send("/v1/curator/editMagazine", FLObject.class, result -> observer.notifySuccess((FLObject) result), observer::notifyFailure,
                "target", target, "key", "title", "key", "description", "value", title, "value", description);
    }

    public final void addShareTarget(User owner, String targetUrl, String target, final Flap$JSONResultObserver observer) {
        // owner is not used; the request goes out through send for the current user.
        send("/v1/social/addShareTarget", FLObject.class, result -> observer.notifySuccess((FLObject) result), observer::notifyFailure, "url", targetUrl, "target", target);
    }

    /** Fetches the places of the service an item can be shared to. */
    public final void fetchShareTargets(User owner, ConfigService service, Flap$SectionListObserver observer) {
        // Reads service.id, so a null service throws here.
        send("/v1/social/shareTargets", SectionListResult.class, observer::notifySuccess, observer::notifyFailure, "service", service.id);
    }

    /**
     * Sends a request to the endpoint with the parameters (name, value, ...) and hands its parsed
     * reply to onSuccess, or a message to onFailure. A reply object saying "success": false fails.
     */
    private Flap$FlapRequest send(final String endpoint, final Class<?> resultType, final Consumer<Object> onSuccess, final Consumer<String> onFailure, final String... params) {
        Flap$FlapRequest request = new Flap$FlapRequest(flap, user) {
            @Override
            protected void performRequest() {
                try {
                    Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(flap.buildUrl(endpoint, user, (Object[]) params)).build());
                    // Any status other than 200 fails without reading the body.
                    if (response.code() != 200) {
                        onFailure.accept("Unexpected response from flap: " + response.code());
                        return;
                    }
                    Object result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), resultType);
                    if (result == null) {
                        onFailure.accept("Unexpected null response from flap");
                    } else if (result instanceof FLObject && !((FLObject) result).getBoolean("success", false)) {
                        onFailure.accept(((FLObject) result).getString("errormessage"));
                    } else {
                        onSuccess.accept(result);
                    }
                } catch (IOException e) {
                    // A network error reaches onFailure with the exception's message, which may be
                    // null.
                    onFailure.accept(e.getMessage());
                }
            }
        };
        // Submitted before it is returned, so the callbacks may run before the caller holds the
        // request.
        request.submit();
        return request;
    }

    /* ---------------------------------------------------------------- navigation */

    /** Starts the activity with the extras, from the current screen when there is one. */
    public final void startActivity(Class<?> activityClass, Bundle extras) {
        Context from = currentActivity != null ? currentActivity : appContext;
        Intent intent = new Intent(from, activityClass).putExtras(extras != null ? extras : new Bundle());
        // Only the application context adds FLAG_ACTIVITY_NEW_TASK; an activity starts the new
        // screen in its own task, and null extras become an empty bundle.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }



    /** Opens the app's own links in the app and the others in a browser. */
    public final void openUri(Uri uri, Activity activity) {
        // Links the URL handler does not take open with ACTION_VIEW.
        if (!FlipboardUrlHandler.handleUrl(activity, uri, null, null)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /** Shows the app's state (ids, user, network) in a dialog. */
    public final void openDebugScreen(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Debug").setMessage("udid: " + udid + "\nuser: " + user + "\nnetwork: " + NetworkManager.instance.getNetworkTypeName() + "\nserver: " + getServerBaseUrl()).show();
    }

    /** Shows what crash reports carry: the info and the network messages. */
    public final void openDebugDetails(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Details").setMessage("info: " + info + "\nmessages: " + networkMessages).show();
    }

    /** The link a server reply carries: the first http(s) address in it, or the text itself. */
    public static String extractUrl(String result) {
        if (result == null) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(result);
        return matcher.find() ? matcher.group() : result;
    }

}
