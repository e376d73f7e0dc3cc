/*
 * Models an ad and does the geometry for showing one of its assets. getScaleFactor picks a scale
 * that fits the asset inside the screen, and getHotspotScreenRectF uses that same scale to map hot
 * spots from asset pixels to screen pixels. Pass it the scale from getScaleFactor for the same
 * screen, or the rectangles drift away from the drawn image.
 */
package flipboard.model;

import android.graphics.RectF;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A full-page ad from the ad server: shown at page, after at least min_pages_before_shown pages,
 * as one of its assets (images made for different screen sizes).
 */
public class Ad extends JsonSerializable {
    public int page;
    public int min_pages_before_shown;
    public List<Ad.Asset> assets;
    public List<String> click_tracking_urls;
    public Ad$VideoInfo video_info;
    /**
     * The call-to-action button drawn over the ad, when there is one.
     */
    public FLObject button_info;

    /**
     * The page index the ad goes in at.
     */
    public int getPage() {
        return page;
    }

    public FLObject getButtonInfo() {
        return button_info;
    }

    /**
     * One image of an ad, drawn scaled to fit the screen and centred, with its tappable spots.
     */
    public static class Asset extends JsonSerializable {
        public String url;
        public int width;
        public int height;
        public List<Ad.HotSpot> hot_spots;

        /**
         * The scale that fits the whole asset on a screenWidth x screenHeight screen; 1 when the
         * asset's size is unknown.
         */
        public float getScaleFactor(int screenWidth, int screenHeight) {
            // Guards the division: a zero size would give an infinite scale, and a negative one a
            // negative scale.
            if (width <= 0 || height <= 0) {
                return 1;
            }
            // The smaller ratio limits both sides; e.g. a 1000x500 asset on a 1080x1920 screen
            // gives min(1.08, 3.84) = 1.08, so it is drawn 1080x540.
            return Math.min((float) screenWidth / width, (float) screenHeight / height);
        }

        /**
         * Where the spot lands on the screen once the asset is drawn at scale and centred.
         */
        public RectF getHotspotScreenRectF(Ad.HotSpot spot, float scale, int screenWidth, int screenHeight) {
            // Centring margin plus the scaled spot offset; in the example above the top margin is
            // (1920 - 540) / 2 = 690, so a spot at y = 100 lands at 690 + 108 = 798.
            float left = (screenWidth - width * scale) / 2 + spot.x * scale;
            float top = (screenHeight - height * scale) / 2 + spot.y * scale;
            // RectF takes left, top, right and bottom, so the scaled size of the spot is added to
            // its corner.
            return new RectF(left, top, left + spot.width * scale, top + spot.height * scale);
        }
    }

    /**
     * A tappable part of an asset, in the asset's own pixels, and where a tap on it leads.
     */
    public static class HotSpot extends JsonSerializable {
        public int x;
        public int y;
        public int width;
        public int height;
        public String click_url;
    }
}
