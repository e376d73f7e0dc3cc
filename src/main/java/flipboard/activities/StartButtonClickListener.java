package flipboard.activities;

import android.view.View;

import flipboard.model.UsageEventV2$SectionNavFrom;

/**
 * A callback for handling clicks on the start button. Pressing the start button
 * either swipes to the category picker page or launches the app and finishes the
 * activity, depending on whether coverOnly is true or not.
 */
class StartButtonClickListener implements View.OnClickListener {
    final FirstRunActivity activity;

    StartButtonClickListener(FirstRunActivity firstRunActivity) {
        activity = firstRunActivity;
    }

    @Override
    public void onClick(View view) {
        // Cover only completes the first launch before leaving. Otherwise page 1 is the category
        // picker, and moving there triggers the cover exit event in PageChangeUsageListener.
        if (activity.coverOnly) {
            activity.flipboardManager.completeFirstLaunch();
            UsageEventV2$SectionNavFrom.startup.toString();
            activity.startActivity(LaunchActivity.createLaunchIntent(activity));
            activity.finish();
        } else {
            activity.viewPager.setCurrentItem(1);
        }
    }
}
