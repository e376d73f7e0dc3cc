/*
 * Entry screen that sets the orientation policy and hands widget launches to the widget manager.
 * It then starts either the first-run flow or the root screen and finishes itself with no
 * transition. isFirstLaunch makes that choice from preference flags and an A/B test. When the test
 * sends a new user straight into the home feed, it also submits a request that adds the default
 * sections for the device locale. createLaunchIntent picks the root activity from the manager's
 * root screen style.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.abtest.testcase.BundledHomeFeedOnboarding;
import flipboard.app.FlipboardApplication;
import flipboard.io.UsageEvent;
import flipboard.model.DefaultSectionInfo;
import flipboard.model.UsageEventV2;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.widget.FlipboardWidgetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.Flap$DefaultSectionsRequest;

public class LaunchActivity extends FlipboardFragmentActivity {

    private FlipboardManager manager = FlipboardManager.instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets, and users with the always_allow_rotation preference, may rotate the screen;
        // every other device is held in portrait.
        if (FlipboardApplication.instance.isTablet
                || manager.sharedPreferences.getBoolean("always_allow_rotation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String launchFrom = getIntent().getStringExtra("launch_from");
        // Only an intent tagged launch_from=widget is handed to the widget manager, and this
        // happens before the next screen starts.
        if (launchFrom != null && launchFrom.equals("widget"))
            FlipboardWidgetManager.handleLaunchIntent(getIntent(), null, null);
        if (isFirstLaunch()) {
            Intent firstLaunch = new Intent(this, FirstRunActivity.class);
            // REORDER_TO_FRONT brings an existing first-run activity forward instead of starting a
            // second one on the stack.
            firstLaunch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(firstLaunch);
        } else {
            UsageEventV2$SectionNavFrom.startup.toString();
            Intent launchIntent = LaunchActivity.createLaunchIntent(this);
            startActivity(launchIntent);
        }
        // Finishes with no animation, so this pass-through screen is neither seen nor left on the
        // back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Calculates the correct intent to open the app.
     *  - If tab style home screen is enabled open MainActivity
     *  - Otherwise open TOCActivity
     * @param c Context
     * @return Intent
     */
    public static Intent createLaunchIntent(Context c) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        Class<?> rootActivity;
        if (flipboardManager.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
            rootActivity = MainActivity.class;
        } else {
            rootActivity = TOCActivity.class;
        }
        return new Intent(c, rootActivity);
    }

    /**
     * Has side effects: when the home-feed test applies, it records that state, prepares the
     * manager and submits a network request. do_first_launch defaults to true. If it is false and
     * the app has a category first launch, do_first_launch_category decides instead.
     */
    public static boolean isFirstLaunch() {
        boolean result = FlipboardManager.instance.sharedPreferences.getBoolean("do_first_launch", true);
        if (!result && FlipboardApplication.instance.hasCategoryFirstLaunch()) {
            result = FlipboardManager.instance.sharedPreferences.getBoolean("do_first_launch_category", true);
        }
        boolean shouldTakeNewUsersIntoHomeFeed = BundledHomeFeedOnboarding.shouldTakeNewUserIntoHomeFeed();
        if (result && shouldTakeNewUsersIntoHomeFeed) {
            // Skip the first-run flow and add the default sections for the current locale instead
            result = false;
            BundledHomeFeedOnboarding.setInHomeFeedFirstLaunch(true);

            final FlipboardManager manager = FlipboardManager.instance;
            manager.prepareForFirstLaunch();
            new Flap$DefaultSectionsRequest(manager).submit(new Flap$TypedResultObserver<Map<String, List<DefaultSectionInfo>>>() {
                @Override
                public void notifyFailure(String e) {
                    // A failed request only logs a usage event, and the first-run flow has already
                    // been skipped.
                    UsageEvent.logEvent("unwanted.bundled_homefeed_onboarding_default_sections_not_added");
                }
                @Override
                public void notifySuccess(Map<String, List<DefaultSectionInfo>> result) {
                    // Chooses the default list by full locale first, then by language, then falls
                    // back to "en". For example, a device in de_AT with only "de" in the map uses
                    // "de".
                    String language = Locale.getDefault().getLanguage();
                    String locale = Locale.getDefault().toString();
                    if (result.containsKey(locale)) {
                        language = locale;
                    } else if (!result.containsKey(language)) {
                        language = "en";
                    }
                    ArrayList<DefaultSectionInfo> list = (ArrayList<DefaultSectionInfo>) result.get(language);
                    for (int i = 0; i < list.size(); i++) {
                        DefaultSectionInfo sectionInfo = list.get(i);
                        Section s = new Section(sectionInfo.remoteid, sectionInfo.title, "flipboard", sectionInfo.imageURL, false);
                        // Only the final section passes true as the third argument to addSection;
                        // with three sections that is i = 2.
                        boolean isLast = i == list.size() - 1;
                        manager.user.addSection(s, true, isLast, "default_toc");
                    }
                }
            });
         }
        return result;
    }
}
