// Stand-in for the ad client: there is no ad server here, so no ad ever arrives, and the pages
// shown and settled on are reported to no one.
package flipboard.service;

import android.graphics.Point;
import android.util.DisplayMetrics;

import flipboard.app.FlipboardApplication;
import flipboard.model.Ad;
import flipboard.util.Log;
import flipboard.util.Observable;

/**
 * Fetches the full-page ads of one feed (a section or a franchise) and says where they go.
 * Observers hear {@link FLAdManager$Message#AD_RECEIVED} when an ad can be placed.
 */
public class FLAdManager extends Observable<FLAdManager, FLAdManager$Message, Object> {
    public static final Log log = Log.getLog("ads");

    /** The feed the ads are for. */
    final String feedId;

    /**
     * Package-private; code outside the package goes through create, which adds nothing more.
     */
    FLAdManager(String feedId) {
        this.feedId = feedId;
    }

    /** The ad manager of a feed. */
    public static FLAdManager create(String feedId) {
        // Each call makes a new manager, so callers share no instance.
        return new FLAdManager(feedId);
    }

    /** The size of the device's screen in pixels, that assets are fitted to. */
    public static Point getScreenSize() {
        // Reads the application's display metrics, so width and height follow the current
        // orientation.
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Asks for the next ad, to go after the page; none comes, with no ad server. */
    public final void requestAd(int pageIndex, int impressionCount) {
        // Only logs at debug level; no ad arrives, so this class never sends AD_RECEIVED.
        log.debug("ad requested for %s at page %s: no ad server", feedId, pageIndex);
    }

    /** Whether an ad has arrived and not been placed yet: never, with no ad server. */
    public final boolean isAdReady() {
        return false;
    }

    /** The ad that has arrived, to place after the page, or null when there is none. */
    public final FLAdManager.AdAsset getAdAsset(int lastVisiblePage, int pageCount) {
        // Always null, so callers never get an AdAsset from here; the arguments are unused.
        return null;
    }

    /** The user stopped on the page, which holds the ad (null for none): nothing to report. */
    public final void onPageSettled(int pageIndex, Ad ad) {
    }

    /** The page was shown: nothing to report. */
    public final void onPageShown(int pageIndex, boolean countImpression) {
    }

    /** The user moved to the page: nothing to report. */
    public final void onPageChanged(int pageIndex) {
    }

    /** A flip to the page is about to end: nothing to report. */
    public final void onFlipWillComplete(int pageIndex) {
    }

    /** The first page on screen changed: nothing to report. */
    public final void setFirstVisiblePage(int pageIndex) {
    }

    /** The page in front changed (-1 when the feed closes): nothing to report. */
    public final void setActivePage(int pageIndex, boolean userAction) {
    }

    /**
     * An ad, with the asset that suits the screen: {@link #content} is the one picked for this
     * device when the ad arrives, {@link #asset} the one picked by the last {@link #selectAsset}.
     */
    public static class AdAsset {
        /**
         * Must be non-null, because bestAsset reads ad.assets.
         */
        public final Ad ad;
        public Ad.Asset content;
        public Ad.Asset asset;

        public AdAsset(Ad ad) {
            this.ad = ad;
            Point size = getScreenSize();
            // content is fixed to the device's full screen at construction, while asset stays null
            // until selectAsset runs.
            this.content = bestAsset(size.x, size.y);
        }

        /** Picks the asset to draw on a width x height screen into {@link #asset}. */
        public final void selectAsset(int width, int height) {
            // Each call replaces asset; content keeps its full-screen pick.
            asset = bestAsset(width, height);
        }

        /**
         * The asset that, fitted whole on the screen, covers most of it; ties go to the smaller
         * asset, which scales up least. Null when the ad has no assets.
         */
        final Ad.Asset bestAsset(int width, int height) {
            Ad.Asset best = null;
            // Starts below any cover the loop can compute, so the first asset is always taken,
            // even one with a cover of 0.
            float bestCover = -1;
            if (ad.assets != null) {
                for (Ad.Asset candidate : ad.assets) {
                    // cover is the asset's area after scaling by getScaleFactor for this screen;
                    // for example, a 300x250 asset at scale 2 covers 600 x 500 = 300000 pixels.
                    float scale = candidate.getScaleFactor(width, height);
                    // An asset without a positive width and height covers 0, so any asset with a
                    // size beats it.
                    float cover = candidate.width <= 0 || candidate.height <= 0 ? 0 : candidate.width * scale * candidate.height * scale;
                    // When covers are equal, the narrower asset wins; for example, 320 wide and
                    // 640 wide assets that both fill the screen give the 320 wide one.
                    if (cover > bestCover || (cover == bestCover && best != null && candidate.width < best.width)) {
                        best = candidate;
                        bestCover = cover;
                    }
                }
            }
            return best;
        }
    }
}
