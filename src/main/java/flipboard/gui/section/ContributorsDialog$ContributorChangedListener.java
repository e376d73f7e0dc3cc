/*
 * Callback that ContributorsDialog calls with the magazine's section after each contributor
 * removal succeeds.
 */
package flipboard.gui.section;

import flipboard.service.Section;

/**
 * Told when the contributors of a magazine changed (one was added or removed).
 */
public interface ContributorsDialog$ContributorChangedListener {

    void onContributorsChanged(Section section);
}
