/*
 * A state changer built per meta item: changeState copies the server's values into the stored
 * TocSection and reports whether anything changed.
 */
package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.util.JavaUtil;

/**
 * Takes the section's title and description from the meta item of an update into the user state,
 * which is synced when either changed.
 */
class Flap$UpdateRequest$3 implements User$StateChanger {
    final Flap$UpdateRequest request;
    final TocSection tocSection;
    final FeedItem metaItem;
    final Flap$SectionInfo sectionInfo;

    Flap$UpdateRequest$3(Flap$UpdateRequest request, TocSection tocSection, FeedItem metaItem, Flap$SectionInfo sectionInfo) {
        this.request = request;
        this.tocSection = tocSection;
        this.metaItem = metaItem;
        this.sectionInfo = sectionInfo;
    }

    @Override
    public final boolean changeState() {
        // Each field is copied only when the meta item has a non-null value that differs, so a
        // missing value never clears a stored one. Example: stored title A, meta title A and a new
        // description D give true, with only the description changed.
        boolean changed = false;
        if (this.metaItem.section.description != null && !JavaUtil.equal(this.tocSection.description, this.metaItem.section.description)) {
            this.tocSection.description = this.metaItem.section.description;
            changed = true;
        }
        if (this.metaItem.section.title != null && !JavaUtil.equal(this.tocSection.title, this.metaItem.section.title)) {
            this.tocSection.title = this.metaItem.section.title;
            changed = true;
        }
        return changed;
    }
}
