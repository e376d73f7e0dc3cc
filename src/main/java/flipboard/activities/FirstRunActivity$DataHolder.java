/*
 * Holds the selected sections, the first launch config and the TOC build observer together with
 * their activity. All fields are final and set only by the constructor.
 */
package flipboard.activities;

import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.util.TOCBuilder$TOCBuilderObserver;

import java.util.Set;

/**
 * What FirstRunActivity keeps across a configuration change: the selected sections, the first
 * launch config and the running build observer.
 */
class FirstRunActivity$DataHolder {
    final FirstRunActivity activity;
    /**
     * The set passed in is stored as it is, not copied, so later changes to it show here too.
     */
    final Set<FirstRunSection> selectedSections;
    final ConfigFirstLaunch firstLaunchConfig;
    final TOCBuilder$TOCBuilderObserver tocObserver;

    FirstRunActivity$DataHolder(FirstRunActivity activity, Set<FirstRunSection> selectedSections,
                                ConfigFirstLaunch firstLaunchConfig, TOCBuilder$TOCBuilderObserver tocObserver) {
        this.activity = activity;
        this.selectedSections = selectedSections;
        this.firstLaunchConfig = firstLaunchConfig;
        this.tocObserver = tocObserver;
    }
}
