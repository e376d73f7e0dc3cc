/*
 * A page group that carries an ad asset instead of feed items, laid out with the section
 * fragment's backup template.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.Section;

import java.util.Collections;

/**
 * A page's group that holds an ad instead of feed items.
 */
public class Group$AdGroup extends Group {

    public final FLAdManager.AdAsset adAsset;

    public Group$AdGroup(Section section, FLAdManager.AdAsset adAsset) {
        // With an empty item list and the four-argument flag left false, isFullPage is always
        // false for an ad group.
        super(section, SectionFragment.getBackupTemplate(), Collections.<FeedItem>emptyList());
        this.adAsset = adAsset;
    }
}
