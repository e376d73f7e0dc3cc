/*
 * Listener for contributor changes that reloads commentary on the fragment's cover section item
 * when one exists. The Section passed in is not consulted.
 */
package flipboard.gui.section;

import flipboard.service.Section;

class SectionFragment$36 implements ContributorsDialog$ContributorChangedListener {
    final SectionFragment fragment;

    SectionFragment$36(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onContributorsChanged(Section section) {
        if (this.fragment.coverSectionItem != null) {
            this.fragment.coverSectionItem.loadCommentary();
        }
    }
}
