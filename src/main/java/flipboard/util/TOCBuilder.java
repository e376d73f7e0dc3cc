/*
 * Builds the user's first-launch table of contents. It turns first-launch config entries into
 * Sections on the user, then submits one update request that fetches cover stories plus the first
 * few sections, while a TOCBuilder$TOCBuilderObserver watches the results.
 * buildWithDefaultCategories checks the network and manager state, shows a progress dialog under
 * dialogTag, and runs buildFromDefaultCategories in the background, polling by timer until the
 * manager is initialized. buildFromSelections orders chosen, default and device-conditional
 * entries and passes the non-placeholder sections to buildSections. The static buildStartMillis
 * and finished fields are shared with the observer's tasks for timing and once-only completion.
 */
package flipboard.util;

import android.os.Build;
import android.os.SystemClock;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.FunnelUsageEvent;
import flipboard.io.NetworkManager;
import flipboard.model.ConditionalSection;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$UpdateRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TOCBuilder {
    public static Log log = Log.getLog("tocBuilder");
    /**
     * The success task dismisses the progress dialog by this same tag.
     */
    public static String dialogTag = "dialog_building_toc";

    /**
     * Start of the current build on the elapsedRealtime clock, read by the failure task to log the
     * duration.
     */
    static long buildStartMillis;
    /**
     * Reset to false by every build entry point; the success task sets it so completion work runs
     * once per build.
     */
    static boolean finished;

    public static void buildWithDefaultCategories(final FlipboardActivity activity, final ConfigFirstLaunch configFirstLaunch, final TOCBuilder$TOCBuilderObserver tocObserver) {
        FlipboardManager g = FlipboardManager.instance;
        finished = false;
        // Without a usable network, only the no-network dialog is posted and nothing is built.
        if (!NetworkManager.instance.isUsable()) {
            g.postToMainThread(new TOCBuilder$1(activity));
            return;
        } else if (!g.isInitialized() && g.configSettingsFailed) {
            g.postToMainThread(new TOCBuilder$2(activity));
            return;
        }

        DialogHandler.showProgressDialog(activity, activity.getResources().getString(R.string.setting_up_sections), dialogTag);

        Runnable buildWithDefaultCategoriesTask = new TOCBuilder$3(activity, configFirstLaunch, tocObserver);
        // commit writes the fresh_user flag synchronously, before the build task is scheduled.
        g.sharedPreferences.edit().putBoolean("fresh_user", true).commit();
        if (!g.isInitialized()) {
            // When not initialized, the check runs every 500 ms, starting after 500 ms, until
            // TOCBuilder$4 sees initialization or a cancelled observer.
            g.timer.schedule(new TOCBuilder$4(g, buildWithDefaultCategoriesTask, tocObserver), 500, 500);
        } else {
            g.runInBackground("TOCBuilder:buildFlipboardWithDefaultCategories", buildWithDefaultCategoriesTask);
        }
    }

    static void buildFromDefaultCategories(FlipboardActivity activity, ConfigFirstLaunch configFirstLaunch, TOCBuilder$TOCBuilderObserver tocObserver) throws IOException {
        FlipboardManager g = FlipboardManager.instance;
        User user = g.user;
        finished = false;

        buildStartMillis = SystemClock.elapsedRealtime();
        int numActiveSections = 0;
        // Offered sections flagged selectedIfNoCategoryPicker are added in config order. The
        // placeholder block runs at the start of every iteration that begins with exactly two
        // sections added, so it is skipped when fewer than two are selected or when the second
        // selected one is the last offered.
        for (FirstRunSection section : configFirstLaunch.SectionsToChooseFrom) {
            if (numActiveSections == 2) {
                for (FirstRunSection defaultSection : configFirstLaunch.DefaultSections) {
                    // On this path only placeholder services are taken from DefaultSections; other
                    // defaults are not added.
                    if (FlipboardManager.instance.isPlaceholderService(defaultSection.remoteid)) {
                        Section s = new Section(defaultSection.remoteid, defaultSection.title, defaultSection.remoteid, null, false);
                        s.setPlaceholder(true);
                        user.addSection(s, false, true, UsageEventV2$EventCategory.firstlaunch.toString());
                    }
                }
            }
            if (section.selectedIfNoCategoryPicker) {
                Section s = new Section(section, section.title);
                user.addSection(s, false, true, UsageEventV2$EventCategory.firstlaunch.toString());
                s.needsRefresh = true;
                numActiveSections++;
            }
        }

        // This is the user's own section list, not a copy, so it includes the placeholders added
        // above.
        final List<Section> buildSections = user.sections;
        Flap$UpdateRequest updateRequest = g.getFlap().createUpdateRequest(user, false, false);
        // Only cover stories are observed on this path; the sections in the request get no
        // observer.
        user.coverStories.addObserver(tocObserver);
        updateRequest.addSection(user.coverStories, null, null);
        // The request gets cover stories plus at most the first two sections; with five sections,
        // indices 0 and 1 are added.
        for (int i = 0; i < 2 && i < buildSections.size(); i++) {
            updateRequest.addSection(buildSections.get(i), null, null);
        }
        user.updateLastRefresh();
        // The whole list is set as cover sections, not only the two fetched.
        updateRequest.setCoverSections(buildSections);
        updateRequest.callback = new TOCBuilder$5(g, activity);
        updateRequest.submit();
        // The tracked number is the size of the user's full section list, placeholders included.
        FunnelUsageEvent.trackWithProperty("CategorySelector Done", "numSelections", user.sections.size());
    }

    public static void buildFromSelections(final FlipboardActivity activity, ConfigFirstLaunch configFirstLaunch, Set<FirstRunSection> mSelectedSections, final TOCBuilder$TOCBuilderObserver tocObserver) {
        FlipboardManager g = FlipboardManager.instance;
        User user = g.user;
        finished = false;
        buildStartMillis = SystemClock.elapsedRealtime();
        List<FirstRunSection> entries = new ArrayList<FirstRunSection>();
        // With the category picker, selections follow the config's order and any not offered there
        // are dropped; otherwise the set's own iteration order is used.
        if (FlipboardApplication.instance.usesCategoryPicker) {
            for (FirstRunSection e : configFirstLaunch.SectionsToChooseFrom) {
                if (mSelectedSections.contains(e)) {
                    entries.add(e);
                }
            }
        } else {
            entries.addAll(mSelectedSections);
        }

        // Placeholder defaults go in from position 2 onward, keeping their order and clamped to
        // the list end, while other defaults are appended. For example, entries [A, B, C] with
        // defaults [P1, X, P2], where P1 and P2 are placeholders, become [A, B, P1, P2, C, X].
        int insertionIndex = 2;
        List<FirstRunSection> defaultSections = null;
        // Topic picker defaults are used only when there is no category picker and the config
        // provides them.
        if (FlipboardApplication.instance.usesCategoryPicker || configFirstLaunch.TopicPickerDefaultSections == null) {
            defaultSections = configFirstLaunch.DefaultSections;
        } else {
            defaultSections = configFirstLaunch.TopicPickerDefaultSections;
        }
        for (FirstRunSection e : defaultSections) {
            if (FlipboardManager.instance.isPlaceholderService(e.remoteid)) {
                entries.add(insertionIndex <= entries.size() ? insertionIndex : entries.size(), e);
                insertionIndex++;
            } else {
                entries.add(e);
            }
        }
        List<ConditionalSection> conditionalSections = g.getConfig().ConditionalFirstLaunchSections;
        if (conditionalSections != null) {
            for (ConditionalSection section : conditionalSections) {
                // A null conditions object matches outright, and the true value also keeps the
                // checks below from dereferencing it.
                boolean match = (section.conditions == null);
                // Any one matching field is enough, and each is compared ignoring case against a
                // listed value.
                if (!match && section.conditions.devices != null && Build.MODEL != null) {
                    match = containsIgnoreCase(Build.MODEL, section.conditions.devices);
                }
                if (!match && section.conditions.brands != null && Build.BRAND != null) {
                    match = containsIgnoreCase(Build.BRAND, section.conditions.brands);
                }
                if (!match && section.conditions.locales != null) {
                    // Locale.toString gives forms such as en_US, so a list entry of en alone does
                    // not match that locale.
                    match = containsIgnoreCase(Locale.getDefault().toString(), section.conditions.locales);
                }
                if (!match && section.conditions.manufacturers != null && Build.MANUFACTURER != null) {
                    match = containsIgnoreCase(Build.MANUFACTURER, section.conditions.manufacturers);
                }
                if (match) {
                    if (section.index >= 0) {
                        // A non-negative index past the current entry count is clamped to the
                        // end of the list.
                        entries.add(Math.min(section.index, entries.size()), section.section);
                    } else {
                        // A negative index appends the section at the end.
                        entries.add(section.section);
                    }
                }
            }
        }
        // Every entry becomes a Section on the user, but only sections that are not placeholders,
        // as returned by addSection, go to buildSections.
        int index = 0;
        final List<Section> buildSections = new ArrayList<Section>();
        for (FirstRunSection e : entries) {
            // true only for the final entry, including when that entry is a placeholder.
            boolean last = index == entries.size() - 1;
            if (g.isPlaceholderService(e.remoteid)) {
                Section s = new Section(e.remoteid, e.title, e.remoteid, null, false);
                s.setPlaceholder(true);
                user.addSection(s, false, last, UsageEventV2$EventCategory.firstlaunch.toString());
            } else {
                buildSections.add(user.addSection(new Section(e, e.title), true, last, UsageEventV2$EventCategory.firstlaunch.toString()));
            }
            index++;
        }

        // refreshSelectedOnly is false here, so up to three sections are fetched at once.
        buildSections(activity, buildSections, tocObserver, false);
    }

    public static void buildSections(final FlipboardActivity activity, List<Section> pendingSections, TOCBuilder$TOCBuilderObserver tocObserver, boolean refreshSelectedOnly) {
        FlipboardManager g = FlipboardManager.instance;
        User user = g.user;

        // Every pending section is flagged, including those not in this request.
        for (Section s : pendingSections) {
            s.needsRefresh = true;
        }

        Flap$UpdateRequest updateRequest = g.getFlap().createUpdateRequest(user, false, false);
        // A null observer is allowed; then nothing reacts to the results.
        if (tocObserver != null) {
            user.coverStories.addObserver(tocObserver);
        }
        updateRequest.addSection(user.coverStories, null, null);
        // Update only the first section, or else up to the first three sections, right away.
        int maxSectionCount = (refreshSelectedOnly) ? 0 : Math.min(2, pendingSections.size() - 1);
        // With five sections maxSectionCount is 2, so indices 0 to 2 are fetched; with one section
        // it is 0. With an empty list it is -1 and nothing is added, but with refreshSelectedOnly
        // it is 0 and get(0) throws.
        for (int i = 0; i <= maxSectionCount; i++) {
            Section s = pendingSections.get(i);
            updateRequest.addSection(s, null, null);
            if (tocObserver != null) {
                // Each fetched section is observed as well as cover stories, so the observer can
                // react to whichever finishes.
                s.addObserver(tocObserver);
            }
        }

        user.updateLastRefresh();
        // Every pending section is set as a cover section, including those not fetched now.
        updateRequest.setCoverSections(pendingSections);

        updateRequest.callback = new TOCBuilder$6(activity);
        updateRequest.submit();

    }

    /**
     * True when haystack equals any non-null element, ignoring case; a null haystack gives false.
     * The collection must not be null, and every caller checks that first.
     */
    private static boolean containsIgnoreCase(String haystack, Collection<String> collection) {
        if (haystack != null) {
            for (String item : collection) {
                if (item != null && haystack.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
