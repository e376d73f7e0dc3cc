/*
 * Base activity of every screen. Its lifecycle callbacks keep isActive, isRunning and isForeground
 * current, and callbacks check these flags before touching the UI. onCreate sends a process that
 * was restarted before setup back to LaunchActivity, and otherwise reads the launch extras, sets
 * the orientation, registers on the screen's bus and builds the swipe detector. Touch events go
 * through that detector first, and a right fling is handled like a back press, which registered
 * listeners may consume. Activity results go once to the listener saved by launchForResult, and
 * request 1 also saves pendingSaveItem. Dialogs shown through this class are dismissed in
 * onDestroy.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.NetworkManager;
import flipboard.io.RequestLogEntry;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: holds the manager and its preferences, tracks the lifecycle state that
 * callbacks check before touching the UI, shows toasts and alert dialogs, routes activity results
 * and back presses to registered listeners, and closes on a swipe to the right.
 */
public class FlipboardActivity extends FlipboardFragmentActivity {

    public static final Log log = Log.getLog("activities");

    /** Put on every intent this screen starts for one of the app's own screens. */
    static final String EXTRA_LAUNCHED_BY_FLIPBOARD_ACTIVITY = "launched_by_flipboard_activity";

    /**
     * Taken from the singleton when the object is built, as is sharedPreferences, so the manager
     * must already exist by then.
     */
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    public final SharedPreferences sharedPreferences = flipboardManager.sharedPreferences;
    public final FragmentManager fragmentManager = getSupportFragmentManager();

    /** Event bus of this screen; the activity and its fragments register on it. */
    public final Bus fragmentRegistry = new Bus(ThreadEnforcer.ANY);

    /** Between onCreate and onDestroy. */
    public boolean isActive;
    /** Between onStart and onStop. */
    public boolean isRunning;
    /** Between onResume and onPause. */
    public boolean isForeground;

    /** Started by another screen of the app rather than from outside (system settings, a link). */
    public boolean launchedInternally;
    /** The "source" of the content-discovery bundle the screen was started with, or null. */
    public String launchSource;

    /** The item FeedActivity saves when the read-later login (request 1) returns. */
    public FeedItem pendingItem;
    /** The item saved to the read-later service when a login started for request 1 returns. */
    public FeedItem pendingSaveItem;
    /** Close this screen once the magazine it shows is deleted. */
    public boolean finishOnDelete;

    /** Both must be true for a swipe to the right to close the screen. */
    protected boolean swipeEnabled = true;
    protected boolean swipeBackEnabled = true;
    /** Apply the screen's enter/exit transitions on finish. */
    protected boolean defaultBehaviorEnabled = true;
    /** Set to false before super.onCreate to keep the screen's own orientation. */
    protected boolean defaultOnCreate = true;
    /** Leaving the task's last screen during first launch goes back to first run. */
    protected boolean checkFirstLaunch = true;
    /** True when the app was not set up, so onCreate must not build the screen. */
    protected boolean skipSetup = flipboardManager.user == null;

    /** Registered with the network manager while the screen is resumed, when set. */
    protected Observer<NetworkManager, Boolean, Boolean> networkObserver;
    /**
     * Last value from updateNetworkStatus. FlipboardActivity$2 compares it before and after a
     * refresh.
     */
    boolean networkConnected;

    /**
     * Kept in the order they were added. onBackPressed asks the newest one first.
     */
    private final List<FlipboardActivity$OnBackPressedListener> backPressedListeners = new ArrayList<>();
    /**
     * Keyed by request code. A second launchForResult with the same code replaces the earlier
     * listener.
     */
    private final SparseArray<ActivityResultListener> resultListeners = new SparseArray<>();
    /**
     * Only dialogs shown through showAlertDialog are kept here, and onDestroy dismisses them.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    private final Toaster toaster = new Toaster();
    private FLToast toast;
    /**
     * Stays null when setup was skipped, which dispatchTouchEvent checks for.
     */
    private GestureDetector swipeDetector;

    /**
     * Receives the result of an activity started with {@link #launchForResult}.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the skipSetup exit, so even a screen that finishes at once counts as active
        // until onDestroy.
        isActive = true;
        // Subclasses call isFinishing after super.onCreate to stop building their own screen in
        // this case.
        if (skipSetup) {
            // The process was restarted into this screen before the app was set up: start over.
            startActivity(new Intent(this, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }
        Intent intent = getIntent();
        // This extra is put on intents by this class's startActivityForResult.
        launchedInternally = intent.getBooleanExtra(EXTRA_LAUNCHED_BY_FLIPBOARD_ACTIVITY, false);
        Bundle discovery = intent.getBundleExtra("extra_content_discovery_from_source");
        launchSource = discovery != null ? discovery.getString("source") : null;
        // True for any screen started with a "sid" extra. Subclasses may set it again themselves.
        finishOnDelete = intent.hasExtra("sid");
        if (defaultOnCreate) {
            // Tablet mode locks landscape. A phone is held in portrait unless
            // "always_allow_rotation" is set. A tablet outside tablet mode keeps whatever
            // orientation it has.
            if (FlipboardApplication.instance.tabletMode) {
                lockLandscape();
            } else if (!FlipboardApplication.instance.isTablet && !sharedPreferences.getBoolean("always_allow_rotation", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Registered only here, after the skipSetup exit. onDestroy follows the same rule when it
        // unregisters.
        fragmentRegistry.register(this);
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // A fast, mostly horizontal fling to the right over a third of the screen.
                if (start != null && swipeEnabled && swipeBackEnabled && velocityX > 2 * Math.abs(velocityY)
                        && end.getX() - start.getX() > getWindow().getDecorView().getWidth() / 3) {
                    // Going through onBackPressed lets back-press listeners stop the swipe from
                    // closing the screen.
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // The observer is added only while the screen is resumed, and onPause removes it again.
        if (networkObserver != null) {
            NetworkManager.instance.addConnectionObserver(networkObserver);
        }
        // Changes that happened while paused were not observed, so the state is read again here.
        updateNetworkStatus();
        // Applied on every resume, so a change to "auto_lock" in settings takes effect when the
        // user comes back.
        applyAutoLock();
        if (isTaskRoot()) {
            onTopLevelResume();
        }
    }

    /** Keeps the screen on while the "auto_lock" preference (AutoLockSettingsActivity) is off. */
    final void applyAutoLock() {
        // "auto_lock" defaults to true, which clears the keep-screen-on flag and lets the device
        // lock as usual.
        if (sharedPreferences.getBoolean("auto_lock", true)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        if (networkObserver != null) {
            NetworkManager.instance.removeConnectionObserver(networkObserver);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        isRunning = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        // Dialogs still showing are dismissed so that none outlives the activity window they
        // belong to.
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        // Otto throws when asked to unregister an object that was never registered, and
        // registering was skipped together with setup.
        if (!skipSetup) {
            fragmentRegistry.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every touch before the child views do. The event is consumed only when
        // a fling closed the screen.
        if (swipeDetector != null && swipeDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The most recently added listener that handles the press consumes it.
     */
    @Override
    public void onBackPressed() {
        // Walks from the newest listener to the oldest and stops at the first one that returns
        // true.
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            if (backPressedListeners.get(i).onBackPressed()) {
                return;
            }
        }
        // Leaving the task's root screen while "do_first_launch" is still true (its default) opens
        // first run. super.onBackPressed then still runs.
        if (checkFirstLaunch && isTaskRoot() && sharedPreferences.getBoolean("do_first_launch", true)) {
            startActivity(new Intent(this, FirstRunActivity.class));
        }
        super.onBackPressed();
    }

    public final void addOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        backPressedListeners.add(listener);
    }

    public final void removeOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    @Override
    public void finish() {
        // The transition is applied right after super.finish, because that is when Android picks
        // up an overridden pending transition.
        super.finish();
        if (defaultBehaviorEnabled) {
            applyTransition();
        }
    }

    /**
     * The transition shown when this screen finishes: screens with their own exit animation
     * override this; the system's stays otherwise.
     */
    protected void applyTransition() {
    }

    /** Holds the screen in landscape; called on create in tablet mode. */
    protected void lockLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Marks the intents this screen starts, as FlipboardFragment does, so the screens opened know
     * they were opened from inside the app; a value the caller put is kept.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Android routes plain startActivity calls here as well, so every screen started from this
        // one gets the extra unless the caller already set it.
        if (!intent.hasExtra(EXTRA_LAUNCHED_BY_FLIPBOARD_ACTIVITY)) {
            intent.putExtra(EXTRA_LAUNCHED_BY_FLIPBOARD_ACTIVITY, true);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Starts the activity; its result goes to the listener (once) instead of onActivityResult.
     */
    public final void launchForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        // The listener is saved before starting, so it is in place whenever the result arrives.
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so that fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            // Removed before the call, so each listener runs once, and it may register a new
            // listener for the same code.
            resultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1 && pendingSaveItem != null) {
            FeedItem item = pendingSaveItem;
            // Cleared whatever the result is, so a cancelled login drops the item instead of
            // saving it later. The item is saved to SocialHelper.currentSection only on RESULT_OK.
            pendingSaveItem = null;
            if (resultCode == RESULT_OK) {
                SocialHelper.saveItemToService(SocialHelper.currentSection, item, this);
            }
        }
    }

    /** This screen's toast, made on first use. */
    public final FLToast getToast() {
        // Created on first use and reused for the life of the screen.
        if (toast == null) {
            toast = new FLToast(this);
        }
        return toast;
    }

    public final Toaster getToaster() {
        return toaster;
    }

    /**
     * Shows short messages with an icon over this screen.
     */
    public final class Toaster {
        public void show(int iconResourceId, String message) {
            getToast().showWithIcon(iconResourceId, message);
        }

        /** Lists the latest finished network requests: status, duration and URL. */
        public void showConnectionLog() {
            StringBuilder text = new StringBuilder();
            // Works on a copy of the manager's list rather than the live list. It shows newest
            // first and at most 10 entries: with 25 entries, i runs from 24 down to 15.
            List<RequestLogEntry> entries = new ArrayList<>(NetworkManager.instance.finishedRequests);
            for (int i = entries.size() - 1; i >= 0 && i >= entries.size() - 10; i--) {
                RequestLogEntry entry = entries.get(i);
                text.append(entry.statusCode).append(' ').append(entry.durationMs).append("ms ").append(entry.url).append('\n');
            }
            // An empty log shows "No requests". Icon id 0 is passed with the text.
            show(0, text.length() > 0 ? text.toString().trim() : "No requests");
        }
    }

    /** Shows the dialog built by the builder, if this screen is still there. */
    public final void showAlertDialog(AlertDialog.Builder builder) {
        // Nothing is created or shown once the screen is destroyed or finishing.
        if (isActive && !isFinishing()) {
            showAlertDialog(builder.create());
        }
    }

    /** Shows the dialog; it is dismissed with this screen if still showing then. */
    public final void showAlertDialog(AlertDialog dialog) {
        if (isActive && !isFinishing()) {
            dialogs.add(dialog);
            dialog.show();
        }
    }

    public final void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            // Removed from the list as well, so onDestroy no longer tracks it. A null dialog is
            // ignored.
            dialogs.remove(dialog);
            dialog.dismiss();
        }
    }

    /** The action bar of the screen's layout, or null. */
    public FLActionBar getFLActionBar() {
        // Item views use the same id for their own bars, so only an FLActionBar counts.
        View view = findViewById(R.id.action_bar);
        return view instanceof FLActionBar ? (FLActionBar) view : null;
    }

    /** Only the tabbed root screen lets the user swipe between tabs. */
    public boolean isTabSwipeDisabled() {
        // Subclasses that allow tab swiping override this to return false.
        return true;
    }

    /** The picture of the screen that a flip animation starts from. */
    public FlippingBitmap getFlippingBitmap() {
        View content = findViewById(android.R.id.content);
        // Returns null when the screen has no content view yet.
        return content != null ? ViewScreenshotCreator.instance.capture(content) : null;
    }

    /** The section this screen shows; null for screens without one. */
    public Section getCurrentSection() {
        return null;
    }

    /** The remote id of the section the screen was started for ("sid"), or null. */
    protected String getRemoteId() {
        return getIntent().getStringExtra("sid");
    }

    protected String getCurrentSectionId() {
        Section section = getCurrentSection();
        // Prefers the remote id of the current section and falls back to the "sid" extra. Both may
        // be null.
        return section != null ? section.getRemoteId() : getRemoteId();
    }

    /** The items the screen shows: those of its current section. */
    public List<FeedItem> getFeedItems() {
        Section section = getCurrentSection();
        // Null for screens without a section, not an empty list.
        return section != null ? section.getItems() : null;
    }

    /** Redraws the screen's content, e.g. after the read state of items changed. */
    protected void refreshContent() {
        // The base version only invalidates the content view. Screens that rebuild their items
        // override it.
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.invalidate();
        }
    }

    /** Builds the screen again, e.g. after settings that change its look. */
    protected void recreateContent() {
        recreate();
    }

    /** Called on resume when this screen is the root of its task. */
    protected void onTopLevelResume() {
    }

    /** Called by the settings screen when it closes; settings may change how content looks. */
    public void onSettingsClosed() {
        // Only the screen in the foreground rebuilds itself here.
        if (isForeground) {
            recreateContent();
        }
    }

    /** Shows debug options for the screen (long press on menu in debug mode); false if none. */
    public boolean showDebugOptions() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && flipboardManager.isDebugMode) {
            // Android calls onKeyLongPress only for key events that started tracking here.
            event.startTracking();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // The long press is consumed only when the screen actually showed debug options.
        if (keyCode == KeyEvent.KEYCODE_MENU && flipboardManager.isDebugMode && showDebugOptions()) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /** Shows or hides the screen's overlay controls (action bar). */
    public void toggleControls() {
        FLActionBar actionBar = getFLActionBar();
        if (actionBar != null) {
            // Switches between VISIBLE and GONE. A screen without a bar ignores the call.
            actionBar.setVisibility(actionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** Reads whether the network is usable now. */
    protected void updateNetworkStatus() {
        networkConnected = NetworkManager.instance.isUsable();
    }

    /** The network became usable while the screen observes it: brings the sections up to date. */
    protected void onNetworkConnected() {
    }

    /** Opens an e-mail about the item, with the ids needed to find it. */
    public final void reportBug(Section section, FeedItem item) {
        // A missing section or item appears as "null" in the text. The parts are joined with <br>
        // tags, followed by the device maker, model and Android release.
        String text = "Section: " + (section != null ? section.getRemoteId() : null)
                + "<br>Item: " + (item != null ? item.id : null)
                + "<br>Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        SocialHelper.sendEmailIntent(this, "Bug report", text, null);
    }

    /** Removes the item from the section (debug) and redraws. */
    public final void removeFromSection(Section section, FeedItem item) {
        User.removeItem(item, section);
        refreshContent();
    }

    /** Redraws the screen in front after items were marked read or unread. */
    public static void refreshReadState() {
        // Static and callable from any thread. When no screen is current it does nothing;
        // otherwise the redraw runs on that screen's UI thread.
        final FlipboardActivity current = FlipboardManager.instance.currentActivity;
        if (current != null) {
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    current.refreshContent();
                }
            });
        }
    }

    /** The page name used in usage events. */
    public String getPageName() {
        // Subclasses report their own class name without overriding this.
        return getClass().getSimpleName();
    }
}
