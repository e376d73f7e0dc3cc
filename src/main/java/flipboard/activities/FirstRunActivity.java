/*
 * Runs the first-launch flow. It picks one of three layouts: a FirstRunView, a single cover page,
 * or a two-page vertical pager of cover and category picker. It collects the selected sections and
 * starts building the user's table of contents once config settings are ready. Lifecycle callbacks
 * send enter and exit usage events; exitEventSent and the static signInStarted flag, which helpers
 * such as DetailUrlSpan and TocBuildObserver also set, decide which events fire. onDestroy
 * schedules a reminder or survey alarm while first launch is unfinished, and onResume cancels it.
 * State needed across rotation travels through FirstRunActivity$DataHolder, so a restart does not
 * reset the user.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.abtest.testcase.SplashScreenTest;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.firstrun.FirstRunView;
import flipboard.gui.firstrun.FirstRunView$PageType;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$MethodEventData;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.notifications.FLNotification;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.TOCBuilder;
import flipboard.util.TOCBuilder$TOCBuilderObserver;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity that shows the user the categories for selecting and then
 * starts building the Flipboard TOC.
 */
public class FirstRunActivity extends FlipboardActivity {

    /**
     * Fewest selected sections needed for the done button to be enabled; onCreate and
     * onTileClicked compare against it.
     */
    private static int minSelectedSections = 1;
    ConfigFirstLaunch firstLaunchConfig;

    /**
     * Sections the user has chosen. It is a HashSet, so toggling a tile is one remove-or-add, and
     * iteration order in doneSelecting is not the display order.
     */
    Set<FirstRunSection> selectedSections;

    VerticalViewPager viewPager;

    /**
     * Set when onDestroy has queued the reminder scheduling and cleared in onResume, so only one
     * scheduling pass is queued per visit.
     */
    private boolean stayAwakeScheduled;

    /**
     * True when only the cover page is shown. Then the pager adapter reports one page, and the
     * start button completes first launch directly.
     */
    boolean coverOnly;
    /**
     * Set once a first-launch exit event has gone out or account creation succeeded. onResume and
     * onPause then skip their own enter and exit events.
     */
    boolean exitEventSent;

    /**
     * Debug tap sequence state for onFirstLaunchClick; lastTapTime marks the first tap of a
     * sequence.
     */
    private long lastTapTime = 0;
    private int tapCount = 0;
    private FirstRunView firstRunView;

    /**
     * Selects the FirstRunView layout. When false, firstRunView stays null and the pager or the
     * plain cover is used.
     */
    private boolean useFirstRunView;

    /**
     * Observer for the current TOC build. Non-null means a build was started, and onResume uses
     * that to start it again; BuildWaitTask stops polling once it is cancelled.
     */
    TOCBuilder$TOCBuilderObserver tocObserver;
    /**
     * Static so DetailUrlSpan can set it. It marks that the user left for login or a linked page:
     * onPause reports that as success 1, and onResume clears it.
     */
    static boolean signInStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() alone does not stop onCreate, so the isFinishing check below returns before any
        // setup.
        if (!LaunchActivity.isFirstLaunch()) {
            finish();
        }
        if (isFinishing()) {
            return;
        }

        // Tablets always use FirstRunView; phones use it only for users outside the topic locales
        // who have no user id.
        useFirstRunView = FlipboardApplication.instance.isTablet || (flipboardManager.user
                .isOutsideTopicLocales() && !flipboardManager.user.hasUidSet());
        // Cover only applies when the app enables it and a signed-in user is outside the topic
        // locales.
        coverOnly = FlipboardApplication.instance.isCoverOnlyEnabled() && (flipboardManager.user.isOutsideTopicLocales()
                && flipboardManager.user.hasUidSet());
        // The splash test can also force cover only for signed-in users inside the topic locales
        // when it does not want the topic picker.
        if (!SplashScreenTest.shouldShowTopicPicker() && !flipboardManager.user
                .isOutsideTopicLocales
                        () && flipboardManager.user.hasUidSet()) {
            coverOnly = true;
        }

        checkFirstLaunch = false;
        Intent intent = getIntent();
        // Retrieve data retained across configuration changes
        FirstRunActivity$DataHolder data = (FirstRunActivity$DataHolder) getLastCustomNonConfigurationInstance();
        // A non-null holder means a configuration change. Selections, config and the build
        // observer carry over, and the user is not reset.
        if (data != null) {
            selectedSections = data.selectedSections;
            firstLaunchConfig = data.firstLaunchConfig;
            tocObserver = data.tocObserver;
        } else {
            try {
                // Without the first launch config there are no sections to offer, so the activity
                // finishes instead.
                firstLaunchConfig = FlipboardManager.instance.getFirstLaunchConfig();
            } catch (IOException e) {
                Log.main.error("Exception loading first launch config, can't create a " +
                        "new flipboard now");
                finish();
                return;
            }

            // With the tag cloud cover, saved user state is reloaded and building is turned off.
            // Otherwise, a user who is not a guest without sections is reset, and building is
            // allowed.
            if (flipboardManager.useTagCloudCover()) {
                if (flipboardManager.hasUserState()) {
                    flipboardManager.user.reloadState();
                    flipboardManager.buildFlipboardEnabled = false;
                } else {
                    boolean mustResetOrganic = !flipboardManager.user.isGuestWithoutSections();
                    if (mustResetOrganic) {
                        flipboardManager.resetUser();
                    }
                    flipboardManager.buildFlipboardEnabled = true;
                }
            }

            selectedSections = new HashSet<>();
            // Only the FirstRunView layout starts with the config's preselected sections checked;
            // the pager layout starts with none.
            if (useFirstRunView) {
                for (FirstRunSection section : firstLaunchConfig
                        .SectionsToChooseFrom) {
                    if (section.preselected) {
                        selectedSections.add(section);
                    }
                }
            }
            // This runs on every fresh start, except while resets are suppressed or when the tag
            // cloud branch has just reloaded the user's saved state.
            boolean mustResetOrganic = !flipboardManager.user.isGuestWithoutSections()
                    && !FlipboardManager.isResetSuppressed()
                    && !(flipboardManager.useTagCloudCover() && flipboardManager.hasUserState());
            if (mustResetOrganic) {
                flipboardManager.resetUser();
            }
        }

        int startPage = 0;

        // The intent's start page is applied first and then overridden by the flip_position saved
        // in onSaveInstanceState, so a recreated activity returns to the page it was on.
        if (useFirstRunView) {
            firstRunView = new FirstRunView(this);
            firstRunView.setup(firstLaunchConfig, selectedSections);
            startPage = intent.getIntExtra("extra_first_run_start_page", 0);
            // Start at the requested page, then restore the saved position if there is one.
            firstRunView.setCurrentViewIndex(startPage);
            if (savedInstanceState != null) {
                startPage = savedInstanceState.getInt("flip_position");
                firstRunView.setCurrentViewIndex(startPage);
            }
            setContentView(firstRunView);
            // With no preselected sections the done button starts disabled, since 0 is below the
            // minimum of 1.
            firstRunView.setDoneButtonEnabled(selectedSections.size() >= FirstRunActivity
                    .minSelectedSections);
        } else if (coverOnly) {
            // Cover only leaves viewPager null. onBackPressed checks for null, and the start
            // button reaches the pager only when coverOnly is false.
            setContentView(createCoverView(getLayoutInflater()));
        } else {
            setContentView(R.layout.first_run_activity);
            viewPager = (VerticalViewPager) findViewById(R.id.first_run_pager);
            // Pager layout: the adapter builds the cover and category picker fragments, and
            // PageChangeUsageListener sends the cover exit event when page 1 is selected.
            viewPager.setAdapter(new FirstRunActivity$PhoneFirstRunPagerAdapter
                    (this, getSupportFragmentManager()));
            viewPager.setOnPageChangeListener(new PageChangeUsageListener
                    (this));
        }

        // The invite dialog appears only on a first creation, not after a restore, so a rotation
        // does not show it twice.
        if (savedInstanceState == null && getIntent().getBooleanExtra
                ("extra_show_invite_dialog", false)) {
            FLAlertDialogFragment dialogFragment = new FLAlertDialogFragment();
            dialogFragment.setMessage(R.string.invite_dialog_message);
            dialogFragment.setTitle(R.string.invite_dialog_title);
            dialogFragment.setPositiveButton(R.string.ok);
            dialogFragment.show(getSupportFragmentManager(), "account_required");
        }

        // Opened from the reminder notification: marks the entry source, logs the click off the
        // main thread, and removes the extra so later reads of this intent do not report the click
        // again.
        if (intent.getBooleanExtra("extra_submit_reminder_notification_usage", false)) {
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom
                    .reminder_notification;
            FlipboardManager.instance.runInBackground("FirstRunActivity:onCreate:" +
                            "EXTRA_SUBMIT_REMINDER_NOTIFICATION_USAGE",
                    new ClickNotificationUsageRunnable
                            (FirstRunActivity.this));
            intent.removeExtra("extra_submit_reminder_notification_usage");
        }
    }

    /**
     * Inflates the cover page that both cover-only mode and the pager's first fragment use. In
     * cover-only mode the heading and button text change and the subheading is hidden.
     */
    View createCoverView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.first_run_start_page, null);
        FLButton startButton = (FLButton) view.findViewById(R.id.start_button);
        setTOSLinks(view);
        if (coverOnly) {
            startButton.setText(getString(R.string.get_started));
            ((FLTextView) view.findViewById(R.id.first_run_heading))
                    .setText(getString(R.string.stories_ready));
            view.findViewById(R.id.first_run_subheading).setVisibility(View.GONE);
        }

        // StartButtonClickListener either completes first launch (cover only) or moves the pager
        // to page 1.
        startButton.setOnClickListener(new StartButtonClickListener
                (FirstRunActivity.this));

        Animation anim = AnimationUtils.loadAnimation
                (getApplicationContext(), R.anim.start_button_fade_in);
        startButton.startAnimation(anim);
        return view;
    }

    /**
     * Formats the terms-and-privacy string with the two config URLs and parses it as HTML. It then
     * swaps every URLSpan for a DetailUrlSpan with the same range and flags, so a tap opens the
     * page in DetailActivityStayOnRotation. If the text is empty or has no links, the view's text
     * is left as it is.
     */
    public static void setTOSLinks(View view) {
        String tosURL = FlipboardManager
                .instance.getConfig().TermsOfUseURLString;
        String privacyURL = FlipboardManager
                .instance.getConfig().PrivacyPolicyURLString;
        FLTextView text = (FLTextView) view.findViewById(R.id.terms_text);
        Spanned spannedText = Html.fromHtml(Format.format(view.getResources()
                .getString(R.string.terms_and_privacy), tosURL, privacyURL));
        if (spannedText.length() > 0) {
            URLSpan[] oldurlspans = spannedText.getSpans(0,
                    spannedText.length() - 1, URLSpan.class);
            if (oldurlspans.length > 0) {
                // Spans are replaced on a SpannableString copy. Start, end and flags are read from
                // the original, which keeps its spans.
                SpannableString ss = new SpannableString(spannedText);
                for (URLSpan oldurlspan : oldurlspans) {
                    int start = spannedText.getSpanStart(oldurlspan);
                    int end = spannedText.getSpanEnd(oldurlspan);
                    int flag = spannedText.getSpanFlags(oldurlspan);
                    URLSpan newurlspan = new DetailUrlSpan(oldurlspan.getURL());
                    ss.removeSpan(oldurlspan);
                    ss.setSpan(newurlspan, start, end, flag);
                }
                text.setText(ss);
                // LinkMovementMethod routes taps on the text to the spans' onClick.
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the category page, back first goes through resetSearch. When it returns false the
        // pager returns to the cover; when it returns true the activity stays put. Other pages and
        // layouts get normal back handling.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            FirstRunActivity$PhoneFirstRunPagerAdapter adapter = (FirstRunActivity$PhoneFirstRunPagerAdapter)
                    viewPager.getAdapter();
            CategoryPickerFragment
                    categoryFragment = (CategoryPickerFragment)
                    adapter.getCategoryFragment();
            if (!categoryFragment.resetSearch()) {
                viewPager.setCurrentItem(0);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean showingDialog = false;
        // The smartlink message shows at most once, because the preference is removed before the
        // dialog appears. While the dialog is up, building is not restarted.
        if (flipboardManager.sharedPreferences.getBoolean("show_firstlaunch_smartlink_message", false)) {
            AndroidUtil.applyEditor(flipboardManager.sharedPreferences.edit().remove("show_firstlaunch_smartlink_message"));
            FLAlertDialogFragment dialogFragment = new FLAlertDialogFragment();
            dialogFragment.setTitle(R.string.get_started);
            dialogFragment.setMessage(R.string.smartlink_message);
            dialogFragment.setPositiveButton(R.string.ok);
            dialogFragment.cancelable = false;
            dialogFragment.listener = new SmartlinkDialogListener
                    (this);
            dialogFragment.show(getSupportFragmentManager(), "smartlink_message");
            showingDialog = true;
        }

        // A non-null tocObserver means building had started before, for example an observer
        // retained across rotation, so building starts again with a fresh observer.
        if (!showingDialog && tocObserver != null) {
            beginBuildingFlipboard();
        }

        // Cancel any pending first launch alarm
        Intent alarmIntent = new Intent(FlipboardApplication.instance,
                FirstRunActivity$AlarmReceiver.class);
        // Matches the intent ScheduleReminderRunnable used: same receiver class and request code.
        // PendingIntent matching ignores extras, so this cancels either the reminder or the survey
        // alarm.
        int alarmRequestCode = 270101;
        int alarmFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingAlarmIntent = PendingIntent
                .getBroadcast(FlipboardApplication.instance, alarmRequestCode,
                        alarmIntent, alarmFlag);
        AlarmManager alarmManager = (AlarmManager) FlipboardApplication.instance
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingAlarmIntent);

        // Allows onDestroy to schedule again and clears any earlier sign-in mark for this visit.
        stayAwakeScheduled = false;
        signInStarted = false;

        FLNotification.cancel(this, 4);

        final boolean launchedWithoutUid = !FlipboardManager.instance.user
                .hasUidSet();
        // The enter event goes out for the cover page only when no user id is set, and for the
        // category selector in either case. For other page types, or a null type, nothing is sent.
        if (!exitEventSent) {
            FirstRunView$PageType realType = currentPageType();
            if ((launchedWithoutUid && FirstRunView$PageType.cover ==
                    realType) || FirstRunView$PageType.category_selector ==
                    realType) {
                UsageEventV2 enterEvent = new UsageEventV2(UsageEventV2$EventAction.enter,
                        UsageEventV2$EventCategory.firstlaunch);
                enterEvent.set(UsageEventV2$CommonEventData.type,
                        realType);
                // Track cover page view counts when start app
                // w/o valid user id
                if (launchedWithoutUid && FirstRunView$PageType.cover ==
                        currentPageType()) {
                    // Example: a stored app_view_count of 2 becomes 3, which is saved and sent as
                    // view_count.
                    SharedPreferences prefs = sharedPreferences;
                    int count = prefs.getInt("app_view_count", 0)
                            + 1;
                    prefs.edit().putInt("app_view_count", count).apply();
                    enterEvent.set(UsageEventV2$CommonEventData
                            .view_count, count);
                }
                if (launchedWithoutUid) {
                    enterEvent.set(UsageEventV2$CommonEventData
                                    .method,
                            UsageEventV2$MethodEventData.new_user);
                } else {
                    enterEvent.set(UsageEventV2$CommonEventData
                                    .method,
                            UsageEventV2$MethodEventData.existing_user);
                }
                enterEvent.submitNowInBackground();
            }
        }

        // If first launch was completed meanwhile, the launch screen replaces this one.
        if (!LaunchActivity.isFirstLaunch()) {
            UsageEventV2$SectionNavFrom.startup.toString();
            startActivity(LaunchActivity.createLaunchIntent(this));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstRunView$PageType type = currentPageType();
        boolean notSignedIn = !FlipboardManager.instance.user.hasUidSet();
        // Exit events are only for users without an id, and only in the FirstRunView layout or on
        // the cover page. Success is 1 when sign-in or a linked page was started, otherwise 0.
        if (!exitEventSent && notSignedIn && (useFirstRunView || type ==
                FirstRunView$PageType.cover)) {
            UsageEventV2 exitEvent = new UsageEventV2(UsageEventV2$EventAction
                    .exit, UsageEventV2$EventCategory.firstlaunch);
            exitEvent.set(UsageEventV2$CommonEventData.type, type);
            if (!signInStarted) {
                exitEvent.set(UsageEventV2$CommonEventData
                                .success,
                        0);
            } else {
                exitEvent.set(UsageEventV2$CommonEventData
                                .success,
                        1);
            }
            exitEvent.set(UsageEventV2$CommonEventData
                            .method,
                    UsageEventV2$MethodEventData.new_user);
            exitEvent.submitNowInBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the user doesn't complete first run, schedule a reminder alarm.
        if (!stayAwakeScheduled && LaunchActivity.isFirstLaunch() && Build
                .VERSION.SDK_INT >= Build.VERSION_CODES
                .JELLY_BEAN ) {
            stayAwakeScheduled = true;
            // Hold a wake lock while the alarm is being scheduled.
            stayAwakeAndRun(this, new ScheduleReminderRunnable
                    (FirstRunActivity.this));
        }
    }

    /**
     * Run an action while holding a partial wake lock, useful for making sure an Alarm is set
     * before the device goes to sleep.
     *
     * @param context Context for getting the PowerManager.
     * @param action  Runnable containing the action to run.
     */
    static void stayAwakeAndRun(Context context, Runnable action) {
        // The lock is acquired on the calling thread before the work is queued, so the device
        // stays awake between this call and the background run. StayAwakeCallback receives both
        // the action and the lock.
        PowerManager pm = (PowerManager) context.getSystemService
                (Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager
                .PARTIAL_WAKE_LOCK, "FLIPBOARD");
        wakeLock.acquire();
        final StayAwakeCallback callback = new StayAwakeCallback(action,
                wakeLock);
        FlipboardManager.instance.runInBackground("FirstRunActivity:stayAwakeAndRun", callback);
    }

    /**
     * Log a first launch reminder event with the given action to the usage tracking service.
     *
     * @param action The type of event.
     */
    static void submitReminderEvent(UsageEventV2$EventAction action) {
        // This event is sent with submitNow, whereas the other events in this class use
        // submitNowInBackground.
        UsageEventV2 event = new UsageEventV2(action, UsageEventV2$EventCategory
                .firstlaunch);
        event.set(UsageEventV2$CommonEventData.type, "reminder");
        event.submitNow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the FirstRunView layout saves its page index; onCreate reads it back as
        // flip_position.
        if (useFirstRunView) {
            outState.putInt("flip_position", firstRunView.getCurrentViewIndex());
        }
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Carries the selections, config and build observer through a configuration change.
        // onCreate reads them back and then skips the user reset.
        return new FirstRunActivity$DataHolder(this, selectedSections, firstLaunchConfig,
                tocObserver);
    }

    public void onFirstLaunchClick(View view) {
        // Debug builds only: four taps within 7 seconds of the first tap turn on
        // buildFlipboardEnabled. Tap 1 records the time and sets tapCount to 1, taps 2 and 3 raise
        // it to 3, and tap 4 shows the toast and resets it to 0. A later tap after the 7 seconds,
        // with taps counted, only resets the count, so the tap after that starts a new sequence.
        if (FlipboardManager.isDebugBuild) {
            if (lastTapTime > System.currentTimeMillis() - 7000) {
                if (tapCount != 3) {
                    tapCount++;
                    return;
                }
                FLToast.showInfo(this, "Build Flipboard Enabled");
                FlipboardManager.instance.buildFlipboardEnabled = true;
            } else if (tapCount == 0) {
                lastTapTime = System.currentTimeMillis();
                tapCount++;
                return;
            }
            tapCount = 0;
        }
    }

    public void onSignInClicked(View view) {
        // Sign-in is marked for the exit event and pendingLoginCallback is cleared before
        // LoginActivity opens with request 1. A RESULT_OK from it finishes this activity in
        // onActivityResult.
        signInStarted = true;
        FlipboardManager.instance.pendingLoginCallback = null;
        startActivityForResult(new Intent(this, LoginActivity.class)
                .putExtra("in_first_launch", true), 1);
    }

    public void doneSelecting(View view) {
        // An unset device date stops here with a dialog before anything is changed.
        if (!FlipboardApplication.instance.isDateSet()) {
            FLAlertDialogFragment dateFragment = new
                    FLAlertDialogFragment();
            dateFragment.setPositiveButton(R.string.ok);
            dateFragment.setMessage(R.string.invalid_date_message);
            dateFragment.show(getSupportFragmentManager(), "date");
            return;
        }
        FlipboardManager flipboard = FlipboardManager.instance;
        final boolean userLoggedIn = flipboard.user.hasUidSet();
        // There are three outcomes. A signed-in user's selections are added and built, then first
        // launch completes and the launch screen opens. A guest with buildFlipboardEnabled builds
        // right here. Any other guest goes to CreateAccountActivity with request 7737.
        if (userLoggedIn) {
            if (!selectedSections.isEmpty()) {
                User user = flipboard.user;
                List<Section> selectedTocSections = new ArrayList<>();
                int i = 0;
                for (FirstRunSection selectedSec : selectedSections) {
                    // create default sections from the FirstRunSection
                    Section tocSection = new Section(selectedSec, selectedSec.title);
                    // Only the last section passes true as the third argument: with three
                    // sections, i runs 0, 1, 2, and only i == 2 equals size - 1. Because of the
                    // HashSet, that last one need not be the last shown.
                    user.addSection(tocSection, true, i == selectedSections
                            .size() - 1, UsageEventV2$EventCategory.firstlaunch.toString());
                    selectedTocSections.add(tocSection);
                    i++;
                }
                // With no selection the build is skipped, and first launch still completes.
                TOCBuilder.buildSections(this, selectedTocSections, null, true);
            }
            flipboard.completeFirstLaunch();
            UsageEventV2$SectionNavFrom.startup.toString();
            startActivity(LaunchActivity.createLaunchIntent(this));
            finish();
        } else if (flipboard.buildFlipboardEnabled) {
            beginBuildingFlipboard();
            flipboard.completeFirstLaunch();
            flipboard.buildFlipboardEnabled = false;
        } else {
            // The exit event is sent before leaving for account creation; onActivityResult handles
            // request 7737 when it returns.
            submitCategorySelectorExit(userLoggedIn);
            startActivityForResult(new Intent(this,
                    CreateAccountActivity.class).putExtra("in_first_launch", true), 7737);
        }
    }

    /**
     * Sends the category selector exit event with success 1, but only in the FirstRunView layout;
     * other layouts send nothing. It sets exitEventSent so later lifecycle callbacks skip their
     * own enter and exit events.
     */
    final void submitCategorySelectorExit(final boolean
                                                  userLoggedIn) {
        // Track the category selector exit.
        if (useFirstRunView) {
            UsageEventV2 exitEvent = new UsageEventV2(UsageEventV2$EventAction.exit,
                    UsageEventV2$EventCategory.firstlaunch);
            exitEvent.set(UsageEventV2$CommonEventData.type,
                    FirstRunView$PageType.category_selector);
            if (userLoggedIn) {
                exitEvent.set(UsageEventV2$CommonEventData.method,
                        UsageEventV2$MethodEventData.existing_user);
            } else {
                exitEvent.set(UsageEventV2$CommonEventData.method,
                        UsageEventV2$MethodEventData.new_user);
            }
            exitEvent.set(UsageEventV2$CommonEventData.success,
                    1);
            exitEvent.submitNowInBackground();
            exitEventSent = true;
        }
    }

    final void beginBuildingFlipboard() {
        final boolean userLoggedIn = FlipboardManager.instance.user
                .hasUidSet();
        // The observer is created before the network check, so even offline tocObserver is
        // non-null, and the next onResume tries again.
        tocObserver = new TocBuildObserver(this, FirstRunActivity.this,
                userLoggedIn);

        if (!NetworkManager.instance.isConnected()) {
            String message = getString(R.string.no_network_try_again);
            FLAlertDialogFragment noNetworkFragment = new FLAlertDialogFragment();
            noNetworkFragment.setTitle(R.string.error);
            noNetworkFragment.message = message;
            noNetworkFragment.setNegativeButton(R.string.ok);
            noNetworkFragment.show(getSupportFragmentManager(), "error");
        } else {
            AndroidUtil.showProgressDialog(FirstRunActivity.this, getString(R.string.setting_up_sections));

            // Building proceeds when config settings are loaded or have not failed; a failed load
            // with nothing loaded shows the config error dialog instead.
            if (flipboardManager.isConfigSettingsLoaded() || !flipboardManager
                    .configSettingsFailed) {
                final Runnable configLoadedCallback = new
                        ConfigLoadedCallback(
                        FirstRunActivity.this);

                // Remember that the app started from a "first launch".
                AndroidUtil.applyEditor(FlipboardManager.instance.sharedPreferences.edit()
                        .putBoolean("fresh_user", true));

                if (!flipboardManager.isConfigSettingsLoaded()) {
                    final BuildWaitTask task = new BuildWaitTask
                            (FirstRunActivity.this, configLoadedCallback);
                    // While config is still loading, BuildWaitTask checks every 500 ms, starting
                    // after 500 ms. It runs the callback once settings load, or stops when the
                    // observer is cancelled.
                    flipboardManager.timer.schedule(task, 500, 500);
                } else {
                    flipboardManager.runInBackground("FirstRunActivity:tryBeginBuildingFlipboard:configSettingsLoaded", configLoadedCallback);
                }
            } else {
                DialogHandler.showConfigErrorDialog(FirstRunActivity.this);
            }
        }
    }

    public void onTileClicked(View v) {
        boolean displayAsSelected;
        // The tapped tile's section is its view tag. remove returns true when it was already
        // selected, which is the deselect case.
        FirstRunSection section = (FirstRunSection) v.getTag();
        if (selectedSections.remove(section)) {
            // deselection case
            displayAsSelected = false;
        } else {
            // selection case
            selectedSections.add(section);
            displayAsSelected = true;
        }
        // The done button follows the count. For example, deselecting the only selected tile
        // leaves 0 and disables it. This handler relies on firstRunView, so it serves the
        // FirstRunView layout.
        firstRunView.setDoneButtonEnabled(selectedSections.size() >= FirstRunActivity.minSelectedSections);

        FLStaticTextView sectionTitle = (FLStaticTextView) v.findViewById(R.id.first_run_tile_title);
        SelectCategoriesGrid.updateTileState(this, v, sectionTitle, section,
                displayAsSelected);
    }

    /**
     * Get the current page type. Used to track enter and exit events.
     */
    private FirstRunView$PageType currentPageType() {
        FirstRunView$PageType realType = null;
        if (useFirstRunView) {
            realType = firstRunView.getCurrentPageType();
        } else if (coverOnly) {
            realType = FirstRunView$PageType.cover;
        } else {
            // In the pager layout, an index other than 0 or 1 returns null, and onResume then
            // sends no enter event.
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0) {
                realType = FirstRunView$PageType.cover;
            } else if (currentItem == 1) {
                realType = FirstRunView$PageType.category_selector;
            }
        }
        return realType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 7737 is CreateAccountActivity from doneSelecting. On success with an account
        // present, building is posted to the main thread and exitEventSent blocks duplicate
        // events. On success without an account, the flag is cleared so events fire again.
        if (requestCode == 7737) {
            if (resultCode == RESULT_OK) {
                if (!FlipboardManager.instance.user
                        .isFlipboardAccountMissing()) {
                    exitEventSent = true;
                    FlipboardManager.instance.postOnMainThread(new
                            BeginBuildingRunnable(FirstRunActivity.this));
                } else {
                    exitEventSent = false;
                }
            } else {
                // A result extra of 101 from account creation opens LoginActivity with request 1.
                if (data != null && data.getIntExtra("result", 0) == 101) {
                    FirstRunActivity.signInStarted = true;
                    FlipboardManager.instance.pendingLoginCallback = null;
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }
                // When account creation did not return RESULT_OK on the category page, the
                // picker's submitted flag is cleared.
                if (viewPager != null && viewPager.getCurrentItem() == 1) {
                    FirstRunActivity$PhoneFirstRunPagerAdapter adapter = (FirstRunActivity$PhoneFirstRunPagerAdapter)
                            viewPager.getAdapter();
                    CategoryPickerFragment
                            categoryPickerFragment = (CategoryPickerFragment)
                            adapter.getCategoryFragment();
                    if (categoryPickerFragment != null) {
                        categoryPickerFragment.submitted = false;
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSearchRequested() {
        // Returns true without starting a search, so a search request does nothing here.
        return true;
    }

}
