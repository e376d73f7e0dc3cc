/*
 * Builds and runs the app's settings screen: a list of rows grouped into categories, backed by the
 * private "flipboard_settings" preferences, plus a numbered family of choice and text-entry
 * dialogs. onCreateView loads the preferences and calls buildSettingsList, which refills the
 * categories field; the adapter attached to the list view is then notified. onItemClick inverts a
 * checkable row's boolean key and then runs that row's onClick, which starts another activity or
 * calls showDialog with a type number. Dialog listeners write preferences or set needsRelaunch.
 * onSharedPreferenceChanged reacts to a few keys while the fragment is resumed, and onPause
 * restarts the application when a pending flag or a changed setting calls for it.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.model.ConfigService;
import flipboard.model.SectionPageTemplate;
import flipboard.model.UsageEventV2;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.RateMeManager;
import flipboard.service.Section;
import flipboard.service.UpdateFlipboardManager;
import flipboard.util.Format;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;

public class SettingsFragment extends FlipboardFragment implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener {
    /**
     * Labels for the cache size dialog. The chosen index i is stored as 32 << i megabytes, so
     * these five labels and that shift must stay in step.
     */
    public static final String[] cacheSizeLabels = {"32MB", "64MB", "128MB", "256MB", "512MB"};
    /**
     * Default for both animate_gifs rows. It holds the same value as the flag that decides whether
     * that row goes in the Settings category or the debug category.
     */
    public static final boolean isDebugBuild = FlipboardApplication.animateGifsByDefault;
    /**
     * Static template set by the debug "Force section template" dialog. It stays null until OK is
     * pressed there, and being static it outlives this fragment.
     */
    public static SectionPageTemplate forcedSectionTemplate = null;
    /**
     * Replaced with a new list on every buildSettingsList call. Each rebuild is followed by an
     * adapter notification so the list view redraws.
     */
    ArrayList<SettingsFragment$Category> categories;
    SettingsFragment$SettingsAdapter adapter;
    String[] fontSizeLabels;
    FlipboardManager flipboardManager;
    /**
     * Read from the fragment arguments in onCreate. True hides the action bar; false styles it and
     * sets the settings title.
     */
    boolean hideActionBar;
    SharedPreferences preferences;
    String[] analyticsTrackerLabels;
    /**
     * Set by dialog listeners whose changes take effect only after a restart. onPause restarts the
     * application when it is true.
     */
    boolean needsRelaunch;
    /**
     * Compared in onPause with the current text_override_mode preference; any difference forces a
     * restart.
     */
    int savedTextOverrideMode;
    /**
     * Set by onSharedPreferenceChanged when app mode flips tablet state or when enable_ads or
     * enable_audio change. onPause checks it next to needsRelaunch.
     */
    boolean settingsChanged;
    /**
     * Counts taps on rows whose adapter view type is 0. From the fifth tap on, a tablet without
     * showAppMode gets the app mode row unlocked.
     */
    private int developerTapCount;
    private String[] textOverrideModeLabels;
    String[] volumeFlipDelayLabels;
    /**
     * Volume flip delays in milliseconds, index-aligned with volumeFlipDelayLabels (off, short,
     * long). The stored value is looked up here to preselect a dialog row.
     */
    final int[] volumeFlipDelayValues = new int[]{100, 500, 1500};
    /**
     * Cached by buildSettingsList from getFontSizeIndex. It is -1 when the stored size is not one
     * of fontSizeValues.
     */
    int fontSizeIndex;
    /**
     * Font sizes in percent, index-aligned with fontSizeLabels. The default of 100 maps to index 1
     * (medium).
     */
    final int[] fontSizeValues = new int[]{80, 100, 125, 150};
    /**
     * Fallback for the server_baseurl preference in the server picker (dialog 103), set once when
     * the class loads.
     */
    public static String defaultServerUrl;

    static {
        // China builds use the China server as the default base URL.
        if (FlipboardManager.isChina) {
            defaultServerUrl = "https://china.server.example";
        } else {
            // Every build flavor uses the production server.
            "store".equals("internal");
            defaultServerUrl = "https://prod.server.example";
        }
    }

    /**
     * Built-in server choices. Each time the server picker opens they are merged with the
     * user-added ones in server_base_urls. Because this is a HashSet, the dialog does not follow
     * the order written here.
     */
    public static final HashSet<String> serverBaseUrls = new HashSet<>(Arrays.asList("https://prod.server.example", "https://laika.server.example", "https://bogus.server.example", "https://crystal.server.example", "https://china.server.example", "https://staging.server.example", "https://beta.server.example", "https://prodfosho.server.example"));
    /**
     * Built-in ad server choices, merged with ad_server_base_urls by the ad server picker (dialog
     * 115) in the same way.
     */
    public static final HashSet<String> adServerBaseUrls = new HashSet<>(Arrays.asList("https://ad-beta.server.example", "https://ad.server.example"));

    /**
     * Creates the fragment with hide_action_bar set to false. onCreate reads this argument bundle
     * directly, so the bundle must be present on any instance.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("hide_action_bar", false);
        settingsFragment.setArguments(arg);
        return settingsFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for a fragment created without arguments, so this relies on
        // the bundle from newInstance.
        hideActionBar = this.getArguments().getBoolean("hide_action_bar", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.settings_tab_fragment, container, false);
        Activity activity = this.getActivity();
        // Cached in a field because buildSettingsList and onItemClick read the user, flags and
        // busy state through it.
        flipboardManager = FlipboardManager.instance;

        FLActionBar actionBar = (FLActionBar) rootView.findViewById(R.id.action_bar);
        // A hidden action bar gets no styling. A visible one gets the inverted home button and the
        // settings title.
        if (hideActionBar) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
            ((FLLabelTextView) rootView.findViewById(R.id.action_bar_title)).setText(this.getResources().getText(R.string.settings_title));
        }

        // Starts watching the content guide file if it has not loaded yet. No callback is passed,
        // so nothing here waits for the result.
        if (!FlipboardManager.instance.contentGuideLoaded) {
            FlipboardManager.instance.watchFile("contentGuide.json", null);
        }

        ListView listView = (ListView) rootView.findViewById(R.id.settings_list);

        // Private preferences file used by every row and dialog in this class. It must be assigned
        // before buildSettingsList, which reads it.
        preferences = activity.getSharedPreferences("flipboard_settings", Activity.MODE_PRIVATE);
        // On phones the app mode is forced to 0 (phone) every time the view is made. commit writes
        // it synchronously, before the list is built and before onResume applies the mode.
        if (!FlipboardApplication.instance.tabletMode) {
            preferences.edit().putInt("application_mode", 0).commit();
        }

        // Fills categories before the adapter is created and attached to the list view.
        this.buildSettingsList();

        adapter = new SettingsFragment$SettingsAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Marks the app entry as coming from system settings when the host activity was not
        // launched from inside the app. The cast assumes a FlipboardActivity host.
        if (!((FlipboardActivity) activity).launchedInternally) FlipboardManager.instance.appEnterNavFrom = UsageEventV2.AppEnterNavFrom.system_settings;

        return rootView;
    }

    /**
     * Rebuilds every category from the current user, preferences and flags, starting from a new
     * list. The label arrays are re-read from resources on each call. Called from onCreateView,
     * from the app mode unlock in onItemClick, and from onActivityResult.
     */
    private void buildSettingsList() {
        SettingsFragment$Category category;
        this.categories = new ArrayList<>();
        // Order matches volumeFlipDelayValues: index 0 is 100 ms, 1 is 500 ms and 2 is 1500 ms.
        this.volumeFlipDelayLabels = new String[]{getString(R.string.settings_volume_flip_delay_off), getString(R.string.settings_volume_flip_delay_short), getString(R.string.settings_volume_flip_delay_long)};
        this.fontSizeLabels = new String[]{getString(R.string.settings_font_size_small), getString(R.string.settings_font_size_medium), getString(R.string.settings_font_size_large), getString(R.string.settings_font_size_xlarge)};
        // Labels for text override mode. Their indices are the values stored in text_override_mode
        // by dialog 106.
        this.textOverrideModeLabels = new String[]{"off", "short text", "long text", "long german word", "hyphenated words", "newlines", "weird", "spacing"};
        // Index 0 and 1 are the values stored in analytics_tracker by dialog 107.
        this.analyticsTrackerLabels = new String[]{"Google Analytics", "Off - no logging"};


        category = new SettingsFragment$Category(getString(R.string.settings_category_account));
        this.categories.add(category);

        // Users without a UID set get the account creation and login rows. The same check further
        // down chooses between the add service row and the social, account settings and log out
        // rows.
        if (!this.flipboardManager.user.hasUidSet()) {
            // Captured as a final local so the anonymous row can start LoginActivity when clicked.
            final FragmentActivity activity = this.getActivity();
            category.items.add(new SettingsFragment$5(this, getString(R.string.create_account), null));
            category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_add_magazine)) {
                @Override
                public final void onClick() {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
        }
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_find_magazine)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), ContentGuideActivity.class));
            }
        });
        category.items.add(new SettingsFragment$RowItem(getString(R.string.title_my_magazines)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), ProfileActivity.class));
            }
        });
        category.items.add(new SettingsFragment$2(this, getString(R.string.aboutTitle)));
        category.items.add(new SettingsFragment$3(this, getString(R.string.help)));
        if (!this.flipboardManager.user.hasUidSet()) {
            // The cast assumes the host is a FlipboardActivity; the captured activity starts the
            // service login screen.
            final FlipboardActivity flipboardActivity = (FlipboardActivity) this.getActivity();
            category.items.add(new SettingsFragment$RowItem(getString(R.string.account_info_add_service)) {
                @Override
                public final void onClick() {
                    flipboardActivity.startActivity(new Intent(flipboardActivity, ServiceLoginActivity.class));
                }
            });
        } else {
            category.items.add(new SettingsFragment$7(this, getString(R.string.social_networks_title)));
            category.items.add(new SettingsFragment$RowItem(getString(R.string.account_settings), getString(R.string.account_settings_summary)) {
                @Override
                public final void onClick() {
                    SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), AccountSettingsActivity.class));
                }
            });
            category.items.add(new SettingsFragment$RowItem(getString(R.string.account_info_log_out)) {
                @Override
                public final void onClick() {
                    // Logging out goes straight through the manager, with no confirmation dialog
                    // from this fragment.
                    FlipboardManager.instance.logOut();
                }
            });
        }


        category = new SettingsFragment$Category(getString(R.string.settings_category_settings));
        this.categories.add(category);
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_auto_select_language)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), LanguageSettingsActivity.class));
            }
        });
        // The cache dialog opens with -1 as its selection, so no current size is marked.
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_cache_size_mb)) {
            @Override
            public final void onClick() {
                FLAlertDialogFragment cacheDialog = new FLAlertDialogFragment();
                cacheDialog.setTitle(R.string.settings_cache_size_mb);
                cacheDialog.setItems(SettingsFragment.cacheSizeLabels, -1);
                cacheDialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        // Negative option values are dialog buttons, not list rows, so they are
                        // skipped. For example, option 3 stores 32 << 3 = 256, matching the
                        // "256MB" label.
                        if (option >= 0) {
                            // Labels start at 32MB and double with each option.
                            SettingsFragment.this.preferences.edit().putInt("cache_size_mb", 32 << option).apply();
                        }
                    }
                };
                cacheDialog.show((FlipboardActivity) SettingsFragment.this.getActivity(), "alertDialog");
            }
        });
        // The Wi-Fi row opens the system Wi-Fi settings screen and is left out of China builds.
        if (!FlipboardManager.isChina) {
            category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_use_only_wifi)) {
                @Override
                public final void onClick() {
                    SettingsFragment.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
        category.items.add(new SettingsFragment$8(this, getString(R.string.settings_read_later)));
        category.items.add(new SettingsFragment$9(this, getString(R.string.content_guide_title)));
        category.items.add(new SettingsFragment$RowItem(getString(R.string.app_settings_font_size_label)) {
            @Override
            public final void onClick() {
                // Font size is chosen in dialog 105, which marks a relaunch when a size is picked.
                SettingsFragment.this.showDialog(105);
            }
        });
        category.items.add(new SettingsFragment$11(this, getString(R.string.notifications_preferences_title)));
        category.items.add(new SettingsFragment$12(this, getString(R.string.mute_list_title)));
        category.items.add(new SettingsFragment$14(this, getString(R.string.settings_widget_updates)));
        // Shown only when the user has an account with the id "flipboard".
        if (this.flipboardManager.user.getAccount("flipboard") != null) {
            category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_love_magazine)) {
                @Override
                public final void onClick() {
                    SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), MagazineListActivity.class));
                }
            });
        }
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_reading_label)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), ReadingSettingsActivity.class));
            }
        });
        // This row carries a preference key and a default. When a row is checkable, onItemClick
        // inverts that key and treats a missing value as the default, which is true here.
        category.items.add(new SettingsFragment$RowItem(getString(R.string.show_status_updates_label), "show_status_updates", true));
        // animate_gifs is listed here when animateGifsByDefault is set, and in the debug category
        // otherwise, so it never appears twice.
        if (FlipboardApplication.animateGifsByDefault) {
            category.items.add(new SettingsFragment$RowItem(getString(R.string.debug_animate_gifs), "animate_gifs", SettingsFragment.isDebugBuild));
        }
        category.items.add(new SettingsFragment$RowItem(getString(R.string.hints_show_in_app_hints), "show_hints", true));
        // Shown only once the key has been written at least once; contains is true even when the
        // stored value is false.
        if (this.preferences.contains("use_legacy_cover_stories")) {
            category.items.add(new SettingsFragment$RowItem(getString(R.string.setting_use_legacy_cover_stories), "use_legacy_cover_stories", false));
        }

        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_toggle_autolock)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), AutoLockSettingsActivity.class));
            }
        });
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_auto_flipboard_enable_reminder)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), ReminderSettingsActivity.class));
            }
        });
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_mobile_data)) {
            @Override
            public final void onClick() {
                // Mobile data mode is picked in dialog 113, which writes through NetworkManager
                // rather than these preferences.
                SettingsFragment.this.showDialog(113);
            }
        });
        category.items.add(new SettingsFragment$16(this, getString(R.string.settings_sync_now)));
        category.items.add(new SettingsFragment$RowItem(getString(R.string.settings_ondemand_images)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), ImageSettingsActivity.class));
            }
        });
        // Cached before the remaining rows are added. It is -1 if font_size holds a value outside
        // fontSizeValues.
        this.fontSizeIndex = getFontSizeIndex();
        category.items.add(new SettingsFragment$RowItem(getString(R.string.setting_fullscreen), "fullscreen", false));
        // The app mode row joins this category once showAppMode is true, for example after the
        // five-tap unlock in onItemClick.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("showAppMode", false)) {
            addAppModeRow(category);
        }

        // Keeps only the services for which a class named flipboard.settings plus the capitalized
        // id can be loaded. For example, the id "example" is probed as flipboard.settings.Example.
        List<ConfigService> services = this.flipboardManager.getConfigServices();
        if (services.size() > 0) {
            List<ConfigService> serviceList = null;
            for (ConfigService s : services) {
                String className = Format.format("flipboard.settings.%s%s", s.id.substring(0, 1).toUpperCase(), s.id.substring(1));
                try {
                    // Only whether the class loads matters; the Class object is not kept.
                    Class.forName(className);
                    if (serviceList == null) {
                        serviceList = new ArrayList<>();
                    }
                    serviceList.add(s);
                } catch (ClassNotFoundException ex) {
                    // Services without a settings class get no row.
                }
            }

            // The category is added before the per-service checks, so it can stay empty if every
            // kept service is "flipboard" or has no account.
            if (serviceList != null && serviceList.size() > 0) {
                SettingsFragment$Category serviceCategory = new SettingsFragment$Category(getString(R.string.setting_category_services));
                this.categories.add(serviceCategory);

                for (ConfigService service : serviceList) {
                    if (!service.id.equals("flipboard")) {
                        final ConfigService s = service;
                        // Services without an account get no row. The screen name becomes the
                        // row's second line.
                        final Account info = this.flipboardManager.user.getAccount(service.id);
                        if (info == null) {
                            continue;
                        }
                        // The second constructor argument is the account's screen name. Clicking
                        // the row opens that service's settings with the captured account.
                        SettingsFragment$RowItem row = new SettingsFragment$RowItem(service.getName(), info.userInfo.screenname) {
                            @Override
                            public final void onClick() {
                                startServiceSettings(SettingsFragment.this.getActivity(), s.getName(), s.id, info);
                            }
                        };
                        row.icon = service.getIcon();
                        serviceCategory.items.add(row);
                    }
                }
            }
        }

        // The debug and log categories are built only while the manager is in debug mode.
        if (this.flipboardManager.isDebugMode) {
            SettingsFragment$Category debugCategory = new SettingsFragment$Category(getString(R.string.debug_settings_title));
            this.categories.add(debugCategory);
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.debug_scroll_options), "enable_scrolling", false));
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.debug_volume_up_activity), "enable_volume_up_to_settings", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Show request log") {
                @Override
                public final void onClick() {
                    ServerRequestLogFragment logFragment = new ServerRequestLogFragment();
                    // Shows the request log fragment through the activity's support fragment
                    // manager under the tag server_request_log.
                    logFragment.show(SettingsFragment.this.getActivity().getSupportFragmentManager(), "server_request_log");
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.debug_enable_snap_scrolling), "snap_scrolling", true));
            if (!FlipboardApplication.animateGifsByDefault) {
                debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.debug_animate_gifs), "animate_gifs", SettingsFragment.isDebugBuild));
            }
            // This row and the topic feed row flip their own keys and then offer a relaunch
            // through dialog 118 instead of setting needsRelaunch. Choosing "Not Now" leaves the
            // change waiting for the next restart.
            debugCategory.items.add(new SettingsFragment$RowItem("Tab UI Home Screen", "settings_tab_homescreen") {
                @Override
                public final void onClick() {
                    boolean enabled = !SettingsFragment.this.preferences.getBoolean("settings_tab_homescreen", false);
                    SettingsFragment.this.preferences.edit().putBoolean("settings_tab_homescreen", enabled).apply();
                    SettingsFragment.this.showDialog(118);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Display scrolling item's position in feed", "enable_scrolling_item_position", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Replace Cover Stories with Topic Feed", "settings_topic_feed") {
                @Override
                public final void onClick() {
                    boolean enabled = !SettingsFragment.this.preferences.getBoolean("settings_topic_feed", false);
                    SettingsFragment.this.preferences.edit().putBoolean("settings_topic_feed", enabled).apply();
                    SettingsFragment.this.showDialog(118);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.debug_enable_rotation), "always_allow_rotation", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Flip from item to item in detail view", "detail_to_detail_on_phone", false));
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.setting_volume_button_flip), "volume_button_flip", false));
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.debug_paywall_only_paginate), "limit_toc_pages", true));
            debugCategory.items.add(new SettingsFragment$RowItem("Enable ads", "enable_ads", true));
            debugCategory.items.add(new SettingsFragment$RowItem("Show clickrect for ads", "show_hitrects_for_ads", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Disable ad frequency cap", "disable_ad_frequency_cap", false));
            // Sends the clear action to the ad usage count service as a started service; the
            // fragment does not wait for a result.
            debugCategory.items.add(new SettingsFragment$RowItem("Clear ad frequency cap user state") {
                @Override
                public final void onClick() {
                    Activity context = SettingsFragment.this.getActivity();
                    Intent service = new Intent(context, AdUsageCountService.class);
                    service.setAction("clear_user_state_action");
                    context.startService(service);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Local ad manager", "use_local_admanager", false));
            debugCategory.items.add(new SettingsFragment$21(this, "Internal ad server URL"));
            debugCategory.items.add(new SettingsFragment$RowItem("Ad manager location") {
                @Override
                public final void onClick() {
                    // Dialog 111 edits admanager_location; an empty field removes the key.
                    SettingsFragment.this.showDialog(111);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Show connection log") {
                @Override
                public final void onClick() {
                    ((FlipboardActivity) SettingsFragment.this.getActivity()).getToaster().showConnectionLog();
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Use Flipmag Proxy", "use_flipmag_proxy", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Flipmag proxy host") {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(104);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("RSS HTML") {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(110);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.settings_volume_flip_delay)) {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(100);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.setting_orientation_label_and_value)) {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(101);
                }
            });
            // Adds the app mode row here unless the device is a tablet and showAppMode is set, in
            // which case the Settings category already has it. On a phone with showAppMode set the
            // row appears in both categories.
            if (!FlipboardApplication.instance.tabletMode || !FlipboardManager.instance.sharedPreferences.getBoolean("showAppMode", false)) {
                addAppModeRow(debugCategory);
            }
            debugCategory.items.add(new SettingsFragment$RowItem("Locale Override") {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(108);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Location Override") {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(109);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Force first launch", "do_first_launch", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Force Picker Launch", "do_first_launch_category", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Always show overflow button", "always_show_overflow", false));
            debugCategory.items.add(new SettingsFragment$RowItem("Get All Franchises", "get_all_franchises", false));
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.setting_flipboard_server)) {
                @Override
                public final void onClick() {
                    // Dialog 103 picks or adds a server base URL; any choice there or in dialog
                    // 117 marks a relaunch.
                    SettingsFragment.this.showDialog(103);
                }
            });

            debugCategory.items.add(new SettingsFragment$RowItem("Ad Server URL") {
                @Override
                public final void onClick() {
                    // Dialog 115 is the ad server picker. Unlike the main server picker, its
                    // choices do not mark a relaunch.
                    SettingsFragment.this.showDialog(115);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Force section template") {
                @Override
                public final void onClick() {
                    // The typed name is passed to SectionPageTemplate.forName when OK is pressed,
                    // and whatever that returns is kept in forcedSectionTemplate, even for an
                    // empty field.
                    final EditText templateText = new EditText(SettingsFragment.this.getActivity());
                    FLAlertDialogFragment templateDialog = new FLAlertDialogFragment();
                    templateDialog.title = "Force section template";
                    templateDialog.customView = templateText;
                    templateDialog.positiveButtonText = "OK";
                    templateDialog.negativeButtonText = "Cancel";
                    templateDialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                        @Override
                        public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                            if (DialogInterface.BUTTON_POSITIVE == option) {
                                forcedSectionTemplate = SectionPageTemplate.forName(templateText.getText().toString());
                            }
                        }
                    };
                    templateDialog.show((FlipboardActivity) SettingsFragment.this.getActivity(), "alertDialog");
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Analytics") {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(107);
                }
            });
            debugCategory.items.add(new SettingsFragment$RowItem("Redirect usage for monitoring", "usage_redirect_for_monitoring", false));
            debugCategory.items.add(new SettingsFragment$RowItem(getString(R.string.setting_monitor_location)) {
                @Override
                public final void onClick() {
                    SettingsFragment.this.showDialog(114);
                }
            });
            debugCategory.items.add(new SettingsFragment$37(this, "Debug screen"));
            debugCategory.items.add(new SettingsFragment$38(this, "Debug details"));
            debugCategory.items.add(new SettingsFragment$39(this, "Clear cached usage events"));
            debugCategory.items.add(new SettingsFragment$RowItem("Crash") {
                @Override
                public final void onClick() {
                    // Throws an unchecked exception from the click handler; nothing in this class
                    // catches it.
                    throw new RuntimeException("Crash requested from settings");
                }
            });

            debugCategory.items.add(new SettingsFragment$RowItem("Show rate me prompt now") {
                @Override
                public final void onClick() {
                    RateMeManager.showPrompt(SettingsFragment.this.getActivity());
                }
            });

            debugCategory.items.add(new SettingsFragment$RowItem("Show update prompt now") {
                @Override
                public final void onClick() {
                    UpdateFlipboardManager.showUpdatePrompt(SettingsFragment.this.getActivity());
                }
            });

            debugCategory.items.add(new SettingsFragment$RowItem("freeze feeds", "freeze_feeds", false));

            debugCategory.items.add(new SettingsFragment$RowItem("Ignore Hint Time Frequency Cap", "ignore_hint_time_freq_cap", false));

            debugCategory.items.add(new SettingsFragment$RowItem("Ignore Session Frequency Cap", "ignore_hint_session_freq_cap", false));

            debugCategory.items.add(new SettingsFragment$RowItem("Enable All Hints", "enable_all_hints", false));

            debugCategory.items.add(new SettingsFragment$RowItem("Wipe Hints Usage") {
                @Override
                public final void onClick() {
                    // Clears hint usage at once through the shared HintManager, with no
                    // confirmation.
                    HintManager.instance.wipeUsage();
                }
            });

            debugCategory.items.add(new SettingsFragment$RowItem("Enable audio", "enable_audio", true));

            debugCategory.items.add(new SettingsFragment$RowItem("Enable image selection info", "enable_image_selection_overlay", false));

            debugCategory.items.add(new SettingsFragment$RowItem("Enable new usage v2 events", "enable_new_usage_v2_events", true));

            debugCategory.items.add(new SettingsFragment$RowItem("Enable tablet profiles", "enable_tablet_profiles", true));

            debugCategory.items.add(new SettingsFragment$RowItem("Enable flip without attribution", "enable_flip_no_attrib", false));

            // One row per log name, each keyed "log_" plus the name. onSharedPreferenceChanged
            // strips that prefix to enable or disable the matching log.
            SettingsFragment$Category logCategory = new SettingsFragment$Category(getString(R.string.settings_category_logs));
            this.categories.add(logCategory);
            for (String tag : flipboard.util.Log.getLogNames()) {
                logCategory.items.add(new SettingsFragment$RowItem(tag, "log_" + tag, false));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The listener fires only on later changes, so the stored fullscreen and app mode values
        // are applied by hand before registering.
        this.onSharedPreferenceChanged(this.preferences, "fullscreen");
        this.onSharedPreferenceChanged(this.preferences, "application_mode");
        // Registering here pairs with unregistering in onPause, so changes made while the fragment
        // is paused are not delivered to it.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        // Forces the list to re-read its rows, picking up preferences changed in other screens
        // while this one was paused.
        this.adapter.notifyDataSetInvalidated();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        // Restarts when a dialog set needsRelaunch, when text_override_mode differs from
        // savedTextOverrideMode, or when a watched key set settingsChanged. For example, picking a
        // new font size sets needsRelaunch, so leaving the screen restarts the app.
        if (this.needsRelaunch || this.savedTextOverrideMode != getTextOverrideMode() || this.settingsChanged) {
            FlipboardApplication.restart();
        }
    }

    /**
     * Tells the host activity that settings closed before the superclass stop runs. The cast
     * assumes a FlipboardActivity host.
     */
    @Override
    public final void onStop() {
        ((FlipboardActivity) getActivity()).onSettingsClosed();
        super.onStop();
    }

    /**
     * Clicks are ignored while the manager reports busy. Otherwise the tap is counted toward the
     * unlock, a checkable row's boolean key is inverted, and then the row's own onClick runs.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!this.flipboardManager.isBusy()) {
            // The counter is never reset in this method, so every tap after the fifth also passes.
            // The showAppMode check below lets the unlock run just once.
            if (this.adapter.getItemViewType(position) == 0 && ++this.developerTapCount >= 5) {
                if (FlipboardApplication.instance.tabletMode && !FlipboardManager.instance.sharedPreferences.getBoolean("showAppMode", false)) {
                    ((FlipboardActivity) getActivity()).getToaster().show(R.drawable.badge_success, getString(R.string.app_mode_enabled));
                    // apply saves showAppMode in memory at once, so the rebuild that follows
                    // already sees it and adds the app mode row to the Settings category.
                    FlipboardManager.instance.sharedPreferences.edit().putBoolean("showAppMode", true).apply();
                    this.buildSettingsList();
                    this.adapter.notifyDataSetChanged();
                }
            }

            // The row is fetched after any rebuild, so it comes from the refreshed categories.
            SettingsFragment$RowItem item = this.adapter.getRowItem(position);
            if (item.checkable) {
                // Writes the inverse of the stored value, treating a missing key as the row's
                // default. For example, a row with default true and no stored value gets false.
                // commit writes it synchronously before the value is read back for the checkbox.
                this.preferences.edit().putBoolean(item.prefKey, !this.preferences.getBoolean(item.prefKey, item.defaultValue)).commit();
                // Looks up a view with the id checkbox in the activity and sets it from the new
                // value; the adapter notification then redraws the rows from the preferences.
                CheckBox checkbox = (CheckBox) getActivity().findViewById(R.id.checkbox);
                checkbox.setChecked(this.preferences.getBoolean(item.prefKey, item.defaultValue));

                this.adapter.notifyDataSetChanged();
            }
            // Runs for checkable rows too, after the toggle has been written.
            item.onClick();
        }
    }

    /**
     * Handles a few keys explicitly. The check for the log prefix at the end runs for every key,
     * including those handled above.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("fullscreen")) {
            if (preferences.getBoolean("fullscreen", false)) {
                this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (key.equals("application_mode")) {
            // An application_mode of 0 locks portrait. Any other value, including the default 2
            // when the key is missing, lets the user rotate.
            if (this.preferences.getInt("application_mode", 2) == 0) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            // settingsChanged is set only when updateApplicationMode flips tablet mode, for
            // example from phone to tablet. Writing the same mode again leaves it unchanged.
            boolean wasInAppMode = FlipboardApplication.instance.tabletMode;
            FlipboardApplication.instance.updateApplicationMode(preferences);
            if (wasInAppMode != FlipboardApplication.instance.tabletMode) {
                this.settingsChanged = true;
            }
        } else if (key.equals("enable_ads") || key.equals("enable_audio")) {
            this.settingsChanged = true;
        } else if (key.equals("enable_all_hints")) {
            HintManager hintManager = HintManager.instance;
            // Reapplies the loaded hint config so enable_all_hints takes effect at once. Nothing
            // happens before a config has been loaded.
            if (hintManager.hintConfig != null) {
                hintManager.applyConfig(hintManager.hintConfig);
            }
        } else if (key.equals("use_legacy_cover_stories")) {
            final Section mainSection = FlipboardManager.instance.user.coverStories;

            // The reset is queued on a background task, while fetchNew is called right away on the
            // current thread. The usage event is sent only when the option has just been turned
            // on.
            FlipboardManager.instance.runInBackground("SettingsActivity:USE_LEGACY_COVER_STORIES", new Runnable() {
                @Override
                public final void run() {
                    mainSection.reset();
                }
            });
            mainSection.fetchNew(true);
            if (preferences.getBoolean("use_legacy_cover_stories", false)) {
                UsageEvent usageEvent = new UsageEvent("event");
                usageEvent.put("id", "UserEnabledLegacyCoverStories");
                usageEvent.send();
            }
        }
        // Any key starting with "log" is treated as a log switch, and substring(4) drops the four
        // characters of "log_". For example, "log_network" enables or disables the log named
        // "network".
        if (key.startsWith("log")) {
            flipboard.util.Log.getLog(key.substring(4)).setEnabled(preferences.getBoolean(key, false));
        }
    }

    /**
     * Adds the row that opens the app mode dialog (type 102). Both the Settings category and the
     * debug category use it.
     */
    private void addAppModeRow(SettingsFragment$Category category) {
        category.items.add(new SettingsFragment$RowItem(getString(R.string.app_mode_label_short)) {
            @Override
            public final void onClick() {
                SettingsFragment.this.showDialog(102);
            }
        });
    }

    /**
     * Index of the stored volume flip delay in volumeFlipDelayValues; the default 500 gives 1.
     * Returns -1 when the stored number is none of the three values.
     */
    final int getVolumeFlipDelayIndex() {
        return indexOfValue(this.volumeFlipDelayValues, this.preferences.getInt("volume_flip_delay", 500));
    }

    /**
     * Index of the stored font size in fontSizeValues; the default 100 gives 1, while a stored 90
     * gives -1.
     */
    final int getFontSizeIndex() {
        return indexOfValue(this.fontSizeValues, this.preferences.getInt("font_size", 100));
    }

    /**
     * Reads text_override_mode, with 0 (off) when unset. onPause compares this against
     * savedTextOverrideMode.
     */
    private int getTextOverrideMode() {
        return this.preferences.getInt("text_override_mode", 0);
    }

    /**
     * Linear search for the first index whose element equals the second argument, or -1 when none
     * does or the array is empty. The value < 0 test stops the loop at the first match.
     */
    private static int indexOfValue(int[] values, int defaultValue) {
        int value = -1;
        for (int i = 0; value < 0 && i < values.length; ++i) {
            if (values[i] == defaultValue) {
                value = i;
            }
        }
        return value;
    }

    /**
     * Opens the per-service settings screen with the label, profile image, screen name and service
     * id as extras, using request code 10. Both userInfo fields are read, so the account must
     * carry userInfo.
     */
    public static void startServiceSettings(Activity activity, String label, String serviceId, Account info) {
        Intent intent = new Intent(activity, ServiceSettingsActivity.class);
        intent.putExtra("account_name", label);
        intent.putExtra("account_image", info.userInfo.getProfileImage());
        intent.putExtra("account_username", info.userInfo.screenname);
        intent.putExtra("account_id", serviceId);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 10 from any request rebuilds the whole list, for example after a
        // service screen reports a change.
        if (resultCode == 10) {
            this.buildSettingsList();
            this.adapter.notifyDataSetChanged();
        }
        // Request 12345 returning 1 only redraws the existing rows without a rebuild.
        if (requestCode == 12345 && resultCode == 1) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fallback ad server: beta in debug mode, production otherwise. It is evaluated on each call,
     * so it follows the current debug flag.
     */
    public static String defaultAdServerUrl() {
        return FlipboardManager.instance.isDebugMode ? "https://ad-beta.server.example" : "https://ad.server.example";
    }

    /**
     * Builds one dialog for the given type, sets a listener that saves the choice, and shows it
     * once at the end; a type with no case shows the dialog bare. List rows report their index as
     * a non-negative option, while buttons report the negative DialogInterface constants, which is
     * why list listeners test option >= 0.
     */
    final void showDialog(int dialogType) {
        int selected = 0;
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        // Shared by the text entry cases and final so that their listeners can read the typed text
        // when a button is pressed.
        final EditText editText;
        switch (dialogType) {
            case 100:
                dialog.setTitle(R.string.settings_volume_flip_delay_title);
                dialog.setItems(this.volumeFlipDelayLabels, this.getVolumeFlipDelayIndex());
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            // Stores the millisecond value for the chosen row; for example, row 2
                            // stores 1500.
                            SettingsFragment.this.preferences.edit().putInt("volume_flip_delay", SettingsFragment.this.volumeFlipDelayValues[option]).apply();
                        }
                    }
                };
                break;
            case 101:
                dialog.setTitle(R.string.setting_orientation_label_and_value);
                // Rows are follow, portrait and landscape. The stored index is preselected (2 when
                // unset), and a chosen row is written back as its index and marks a relaunch.
                dialog.setItems(new String[]{this.getString(R.string.setting_orientation_value_follow), this.getString(R.string.setting_orientation_value_portrait), this.getString(R.string.setting_orientation_value_landscape)}, this.preferences.getInt("flip_orientation", 2));
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().putInt("flip_orientation", option).apply();
                        }
                    }
                };
                break;
            case 102:
                dialog.setTitle(R.string.app_mode_label_short);
                // Any stored mode above 1 shows as tablet; for example, an unset value (2) selects
                // row 1. Picking a row stores 0 or 1 and marks a relaunch.
                dialog.setItems(new String[]{getString(R.string.app_mode_phone), getString(R.string.app_mode_tablet)}, Math.min(1, this.preferences.getInt("application_mode", 2)));
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().putInt("application_mode", option).apply();
                        }
                    }
                };
                break;
            case 103: {
                // Merges the user-added URLs with the built-in ones. The current server_baseurl,
                // or defaultServerUrl when unset, is what gets preselected.
                final HashSet<String> serverUrls = (HashSet<String>) this.preferences.getStringSet("server_base_urls", new HashSet<String>());
                serverUrls.addAll(serverBaseUrls);
                String defaultUrl = this.preferences.getString("server_baseurl", defaultServerUrl);
                final String[] serverUrlStrings = serverUrls.toArray(new String[serverUrls.size()]);
                // Advances to the first entry equal to the current URL. If the URL is not in the
                // set, selected ends equal to the array length.
                for (; selected < serverUrlStrings.length && !defaultUrl.equals(serverUrlStrings[selected]); ++selected) {
                }
                dialog.setItems(serverUrlStrings, selected);
                dialog.positiveButtonText = "Add";
                dialog.neutralButtonText = "Reset";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        // Picking a row saves it as the server along with the merged set, and
                        // marks a relaunch. Add opens the entry dialog 117. Reset removes
                        // server_baseurl so later reads fall back to their default, and also marks
                        // a relaunch.
                        if (option >= 0 && option < serverUrlStrings.length) {
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().putString("server_baseurl", serverUrlStrings[option]).putStringSet("server_base_urls", serverUrls).commit();
                        } else if (DialogInterface.BUTTON_POSITIVE == option) {
                            SettingsFragment.this.showDialog(117);
                        } else if (DialogInterface.BUTTON_NEUTRAL == option) {
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().remove("server_baseurl").commit();
                        }
                    }
                };
                break;
            }
            case 104:
                dialog.title = "Enter host url";
                editText = new EditText(getActivity());
                // The field is prefilled with the stored proxy host or the built-in one. OK
                // ignores an empty field, Default writes the built-in URL back, and both mark a
                // relaunch.
                editText.setText(this.preferences.getString("flipmag_proxy_server", "http://cdn.server.example/mag-beta/mag"));
                dialog.customView = editText;
                dialog.positiveButtonText = "OK";
                dialog.neutralButtonText = "Default";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            String serverName = editText.getText().toString();
                            if (!serverName.isEmpty()) {
                                SettingsFragment.this.needsRelaunch = true;
                                SettingsFragment.this.preferences.edit().putString("flipmag_proxy_server", serverName).commit();
                            }
                        } else if (DialogInterface.BUTTON_NEUTRAL == option) {
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().putString("flipmag_proxy_server", "http://cdn.server.example/mag-beta/mag").commit();
                        }
                    }
                };
                break;
            case 105:
                dialog.setTitle(R.string.app_settings_font_size_label);
                // Preselects getFontSizeIndex(), which is -1 when the stored size is unknown.
                dialog.setItems(this.fontSizeLabels, this.getFontSizeIndex());
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            SettingsFragment.this.needsRelaunch = true;
                            // Stores the percent for the chosen row; for example, row 2 stores
                            // 125.
                            preferences.edit().putInt("font_size", SettingsFragment.this.fontSizeValues[option]).apply();
                        }
                    }
                };
                break;
            case 106:
                dialog.title = "Text Override Mode";
                // Stores the chosen row index directly. onPause restarts the app when it differs
                // from savedTextOverrideMode.
                dialog.setItems(this.textOverrideModeLabels, getTextOverrideMode());
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            SettingsFragment.this.preferences.edit().putInt("text_override_mode", option).apply();
                        }
                    }
                };
                break;
            case 107:
                dialog.title = "Analytics";
                // Index 0 selects Google Analytics and 1 turns logging off; the index itself is
                // what analytics_tracker holds.
                dialog.setItems(this.analyticsTrackerLabels, this.preferences.getInt("analytics_tracker", 0));
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            SettingsFragment.this.preferences.edit().putInt("analytics_tracker", option).apply();
                        }
                    }
                };
                break;
            case 108: {
                dialog.title = "Locale Override";
                // 18 entries, with "System Provided" first and "Custom..." last.
                String[] options = {"System Provided", "en_US", "en_UK", "en_AU", "en_CA", "fr_FR", "de_DE", "es_ES", "it_IT", "nl_NL", "ja_JP", "zh_CN", "zh_TW", "zh_HK", "ko_KR", "pt_BR", "pt_PT", "Custom..."};
                final String locale = this.preferences.getString("locale_override", null);
                selected = 0;
                // Checks indices 1 to 17 against the stored locale. A stored value not in the list
                // leaves selected at 0.
                for (int j = 1; j < 18; j++) {
                    if (options[j].equals(locale)) {
                        selected = j;
                    }
                }
                final String[] shownOptions;
                // For a stored custom locale such as "sv_SE", the list grows to 19 entries with it
                // in row 0, and selected 0 then points at it. "Custom..." stays the last entry in
                // both layouts.
                if (selected == 0 && locale != null && !locale.equals(options[0])) {
                    // Show the current custom locale as the first entry.
                    shownOptions = new String[19];
                    shownOptions[0] = locale;
                    System.arraycopy(options, 0, shownOptions, 1, 18);
                } else {
                    shownOptions = options;
                }
                dialog.setItems(shownOptions, selected);
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option < 0) {
                            return;
                        }
                        // The last row opens a text dialog prefilled with the current locale.
                        // Hyphens in the typed locale become underscores, so "en-GB" is saved as
                        // "en_GB"; empty input changes nothing.
                        if (option == shownOptions.length - 1) {
                            final EditText localeText = new EditText(SettingsFragment.this.getActivity());
                            if (locale != null) {
                                localeText.setText(locale);
                            }
                            FLAlertDialogFragment localeDialog = new FLAlertDialogFragment();
                            localeDialog.title = "Enter Locale";
                            localeDialog.customView = localeText;
                            localeDialog.positiveButtonText = "OK";
                            localeDialog.negativeButtonText = "Cancel";
                            localeDialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                                @Override
                                public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                                    if (DialogInterface.BUTTON_POSITIVE == option) {
                                        String customLocale = localeText.getText().toString();
                                        if (!customLocale.isEmpty()) {
                                            SettingsFragment.this.needsRelaunch = true;
                                            SettingsFragment.this.preferences.edit().putString("locale_override", customLocale.replace('-', '_')).commit();
                                        }
                                    }
                                }
                            };
                            localeDialog.show((FlipboardActivity) SettingsFragment.this.getActivity(), "alertDialog");
                        } else {
                            String localeOption = shownOptions[option];
                            // "System Provided" is written as null, which SharedPreferences treats
                            // as removing the key. Picking a custom locale in row 0 writes it back
                            // unchanged.
                            if (localeOption != null && localeOption.equals("System Provided")) {
                                localeOption = null;
                            }
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().putString("locale_override", localeOption).commit();
                        }
                    }
                };
                break;
            }
            case 109:
                dialog.title = "Location Override";
                // The override is held in NetworkManager's field and not written to preferences
                // here. Row 1 sets it to "zh", and row 0 clears it to null.
                dialog.setItems(new String[]{"No Override", "China"}, NetworkManager.instance.locationOverride == null ? 0 : 1);
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            NetworkManager networkManager = NetworkManager.instance;
                            if (option == 0) {
                                networkManager.locationOverride = null;
                            } else {
                                networkManager.locationOverride = "zh";
                            }
                        }
                    }
                };
                break;
            case 110:
                dialog.title = "RSS HTML location";
                editText = new EditText(getActivity());
                // Non-empty text is stored in override_rss_html. An empty field on OK, or Default,
                // removes the key.
                editText.setText(preferences.getString("override_rss_html", ""));
                dialog.customView = editText;
                dialog.positiveButtonText = "OK";
                dialog.neutralButtonText = "Default";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            String fileUrl = editText.getText().toString();
                            if (!fileUrl.isEmpty()) {
                                preferences.edit().putString("override_rss_html", fileUrl).commit();
                                return;
                            }
                            preferences.edit().remove("override_rss_html").commit();
                        } else if (DialogInterface.BUTTON_NEUTRAL == option) {
                            preferences.edit().remove("override_rss_html").commit();
                        }
                    }
                };
                break;
            case 111:
                dialog.title = "Ad manager location";
                editText = new EditText(getActivity());
                // Follows the same rules as the RSS dialog, for admanager_location, with a
                // built-in location prefilled when none is stored.
                editText.setText(this.preferences.getString("admanager_location", "http://cdn.server.example/mag-beta/mag/adManager.js"));
                dialog.customView = editText;
                dialog.positiveButtonText = "OK";
                dialog.neutralButtonText = "Default";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            String fileUrl = editText.getText().toString();
                            if (!fileUrl.isEmpty()) {
                                preferences.edit().putString("admanager_location", fileUrl).commit();
                                return;
                            }
                            preferences.edit().remove("admanager_location").commit();
                        } else if (DialogInterface.BUTTON_NEUTRAL == option) {
                            preferences.edit().remove("admanager_location").commit();
                        }
                    }
                };
                break;
            case 113: {
                dialog.setTitle(R.string.settings_mobile_data);
                // China builds use a different label for the disabled row. In both, the three rows
                // map to enabled, ondemand and disabled.
                String[] dataOptions = FlipboardManager.isChina
                        ? new String[]{getString(R.string.settings_mobile_data_enabled), getString(R.string.settings_mobile_data_ondemand), getString(R.string.settings_mobile_data_disabled_china)}
                        : new String[]{getString(R.string.settings_mobile_data_enabled), getString(R.string.settings_mobile_data_ondemand), getString(R.string.settings_mobile_data_disabled)};
                String mobileDataMode = NetworkManager.instance.mobileData;
                // Preselects from NetworkManager's current mode, and any unrecognised mode string
                // gives -1.
                if (!mobileDataMode.equals("enabled")) {
                    if (mobileDataMode.equals("ondemand")) {
                        selected = 1;
                    } else if (mobileDataMode.equals("disabled")) {
                        selected = 2;
                    } else {
                        selected = -1;
                    }
                }
                dialog.setItems(dataOptions, selected);
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0) {
                            // Row 0 sets enabled, row 1 sets ondemand, and any other row sets
                            // disabled.
                            NetworkManager.instance.setMobileData(option == 0 ? "enabled" : option == 1 ? "ondemand" : "disabled");
                        }
                    }
                };
                break;
            }
            case 114:
                dialog.setTitle(R.string.setting_monitor_location);
                editText = new EditText(this.getActivity());
                // OK ignores an empty field. Default writes the built-in monitor URL explicitly
                // rather than removing the key.
                editText.setText(this.preferences.getString("usage_redirect_monitor_baseurl", "http://monitor.server.example:8080"));
                dialog.customView = editText;
                dialog.positiveButtonText = "OK";
                dialog.neutralButtonText = "Default";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            String serverName = editText.getText().toString();
                            if (!serverName.isEmpty()) {
                                SettingsFragment.this.preferences.edit().putString("usage_redirect_monitor_baseurl", serverName).commit();
                            }
                        } else if (DialogInterface.BUTTON_NEUTRAL == option) {
                            String defaultUrl = "http://monitor.server.example:8080";
                            SettingsFragment.this.preferences.edit().putString("usage_redirect_monitor_baseurl", defaultUrl).commit();
                        }
                    }
                };
                break;
            case 115: {
                // Same merge and preselection as the server picker, applied to the ad server sets.
                // Choosing a row does not mark a relaunch, and Reset writes defaultAdServerUrl()
                // instead of removing the key.
                final HashSet<String> adServerUrls = (HashSet<String>) this.preferences.getStringSet("ad_server_base_urls", new HashSet<String>());
                adServerUrls.addAll(adServerBaseUrls);
                String defaultUrl = this.preferences.getString("adserver_baseurl", defaultAdServerUrl());
                final String[] adServerUrlStrings = adServerUrls.toArray(new String[adServerUrls.size()]);
                for (; selected < adServerUrlStrings.length && !defaultUrl.equals(adServerUrlStrings[selected]); ++selected) {
                }
                dialog.setItems(adServerUrlStrings, selected);
                dialog.positiveButtonText = "Add";
                dialog.neutralButtonText = "Reset";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (option >= 0 && option < adServerUrlStrings.length) {
                            SettingsFragment.this.preferences.edit().putString("adserver_baseurl", adServerUrlStrings[option]).putStringSet("ad_server_base_urls", adServerUrls).commit();
                        } else if (DialogInterface.BUTTON_POSITIVE == option) {
                            // Add opens dialog 119, which adds a typed ad server URL and makes it
                            // current.
                            SettingsFragment.this.showDialog(119);
                        } else if (DialogInterface.BUTTON_NEUTRAL == option) {
                            SettingsFragment.this.preferences.edit().putString("adserver_baseurl", SettingsFragment.defaultAdServerUrl()).commit();
                        }
                    }
                };
                break;
            }

            case 116:
                dialog.title = "Ad Server Internal URL";
                editText = new EditText(getActivity());
                // The neutral button stores the typed text when it is non-empty. Every other
                // option except the negative one, including the positive one and a neutral press
                // on an empty field, removes adserver_internal_baseurl.
                editText.setText(preferences.getString("adserver_internal_baseurl", "http://adserver-internal.server.example:35468"));
                dialog.customView = editText;
                dialog.positiveButtonText = "Clear";
                dialog.neutralButtonText = "Default";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_NEUTRAL == option) {
                            String urlString = editText.getText().toString();
                            if (!urlString.isEmpty()) {
                                preferences.edit().putString("adserver_internal_baseurl", urlString).commit();
                                return;
                            }
                        }
                        if (DialogInterface.BUTTON_NEGATIVE != option) {
                            preferences.edit().remove("adserver_internal_baseurl").commit();
                        }
                    }
                };
                break;

            case 117:
                dialog.setTitle(R.string.setting_add_server_url);
                editText = new EditText(getActivity());
                editText.setTextColor(Color.WHITE);
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                editText.setSingleLine(true);
                editText.setText("https://.server.example");
                // Place the cursor right after the scheme.
                editText.setSelection(8);
                dialog.customView = editText;
                dialog.positiveButtonText = "Add";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            String baseUrl = editText.getText().toString();
                            // Copies the stored set before adding to it. The typed URL is then
                            // saved both into the set and as the current server, and a relaunch is
                            // marked.
                            Set<String> urls = new HashSet<>(SettingsFragment.this.preferences.getStringSet("server_base_urls", new HashSet<String>()));
                            urls.add(baseUrl);
                            SettingsFragment.this.needsRelaunch = true;
                            SettingsFragment.this.preferences.edit().putStringSet("server_base_urls", urls).putString("server_baseurl", baseUrl).commit();
                        }
                    }
                };
                break;

            case 118:
                // Used by the debug toggles that need a restart. Relaunch restarts at once, while
                // Not Now leaves needsRelaunch unchanged.
                dialog.title = "Relaunch Required";
                dialog.message = "Relaunching Pagewise is required for this change to take effect.";
                dialog.negativeButtonText = "Not Now";
                dialog.positiveButtonText = "Relaunch";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            FlipboardApplication.restart();
                        }
                    }
                };

                break;

            case 119:
                dialog.setTitle(R.string.setting_add_server_url);
                editText = new EditText(getActivity());
                editText.setTextColor(Color.WHITE);
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                editText.setSingleLine(true);
                editText.setText("http://.server.example");
                // Place the cursor right after the scheme.
                editText.setSelection(7);
                dialog.customView = editText;
                dialog.positiveButtonText = "Add";
                dialog.negativeButtonText = "Cancel";
                dialog.listener = new FLAlertDialogFragment.FLAlertDialogFragmentListener() {
                    @Override
                    public final void onDialogOptionClicked(FLAlertDialogFragment dialog, int option) {
                        if (DialogInterface.BUTTON_POSITIVE == option) {
                            String baseUrl = editText.getText().toString();
                            // Adds the typed URL to a copy of the stored ad server set and makes
                            // it the current ad server; no relaunch is marked.
                            Set<String> urls = new HashSet<>(SettingsFragment.this.preferences.getStringSet("ad_server_base_urls", new HashSet<String>()));
                            urls.add(baseUrl);
                            SettingsFragment.this.preferences.edit().putStringSet("ad_server_base_urls", urls).putString("adserver_baseurl", baseUrl).commit();
                        }
                    }
                };
                break;

            default:
                break;
        }

        // Every case, including an unknown type, reaches this single show call with the tag
        // "alertDialog".
        dialog.show((FlipboardActivity) this.getActivity(), "alertDialog");
    }
}
