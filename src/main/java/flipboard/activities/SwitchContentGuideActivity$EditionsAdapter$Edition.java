/*
 * Wraps one ConfigEdition as an EditionsAdapter row and tracks whether it is the checked row.
 */
package flipboard.activities;

import flipboard.model.ConfigEdition;

class SwitchContentGuideActivity$EditionsAdapter$Edition {
    boolean isCurrent;
    ConfigEdition edition;
    final SwitchContentGuideActivity$EditionsAdapter adapter;
    SwitchContentGuideActivity$EditionsAdapter$Edition(SwitchContentGuideActivity$EditionsAdapter adapter_,
            ConfigEdition configEdition) {
        adapter = adapter_;

        isCurrent = false;
        edition = configEdition;
        isCurrent = edition.currentEdition;
        // Each flagged wrapper overwrites selectedEdition, so the last flagged edition built wins.
        if(isCurrent)
            adapter.selectedEdition = this;
    }

    final String getDisplayName() {
        return ((edition.displayName != null) ? edition.displayName : "");
    }
}
