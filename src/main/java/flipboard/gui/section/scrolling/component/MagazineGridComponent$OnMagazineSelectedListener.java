/*
 * Callback with one method per kind of grid tile: a magazine, a feed item, or the create tile,
 * which passes no model.
 */
package flipboard.gui.section.scrolling.component;

import flipboard.model.FeedItem;
import flipboard.model.Magazine;

/**
 * Told which tile of a magazine grid was tapped.
 */
public interface MagazineGridComponent$OnMagazineSelectedListener {

    void onMagazineSelected(Magazine magazine);

    /** A feed item tile (the grid shows feed items instead of magazines). */
    void onFeedItemSelected(FeedItem feedItem);

    /** The create tile: starts making a new magazine. */
    void onCreateNewMagazine();
}
