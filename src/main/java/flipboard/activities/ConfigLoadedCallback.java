/*
 * Reads the activity's selection, config and observer when run, not when created, so picks changed
 * in between still count.
 */
package flipboard.activities;

import flipboard.util.TOCBuilder;

/**
 * Runs once the config settings are loaded: builds the table of contents from the sections picked
 * on the first run screen, or from the default categories when none were picked.
 */
class ConfigLoadedCallback implements Runnable {
    final FirstRunActivity activity;

    ConfigLoadedCallback(FirstRunActivity firstRunActivity) {
        activity = firstRunActivity;
    }

    @Override
    public void run() {
        // Once the observer is cancelled, nothing is built and it receives no result.
        if (activity.tocObserver.cancelled) {
            return;
        }
        // A null selection and an empty one both fall back to the default categories.
        if (activity.selectedSections == null || activity.selectedSections.isEmpty()) {
            TOCBuilder.buildWithDefaultCategories(activity, activity.firstLaunchConfig, activity.tocObserver);
        } else {
            TOCBuilder.buildFromSelections(activity, activity.firstLaunchConfig, activity.selectedSections, activity.tocObserver);
        }
    }
}
