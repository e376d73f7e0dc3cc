/*
 * Static helpers that turn a feed item into what views show. They give the display title, the
 * source and author names, a styled "author · source" line, image heights scaled to a width, and a
 * blurred bitmap. The name helpers chain together: getSourceDisplayName and getAuthorOrSource both
 * fall back on getSourceName. getSourceName falls back from the content service's name to the host
 * of the source URL and then to the feed's title.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.util.AndroidUtil;

/**
 * Texts and sizes that item views show for a feed item: its title, author, source and how tall its
 * image comes out.
 */
public class ItemDisplayUtil {

    /** Radius, in pixels of the downscaled bitmap, of the blur behind audio items. */
    private static final int BLUR_RADIUS = 6;

    /** The title, or the text of items that have none (status updates); null when neither. */
    public static String getDisplayTitle(FeedItem item) {
        // An empty title is treated the same as a missing one.
        if (item.title != null && item.title.length() > 0) {
            return item.title;
        }
        return item.text != null && item.text.length() > 0 ? item.text : null;
    }

    /** Where the item comes from: its service's name, else the host of its source url. */
    public static String getSourceName(FeedItem item) {
        if (item == null) {
            return null;
        }
        // A content service name, when there is one, wins over anything taken from the URL.
        ConfigService service = item.getContentConfigService();
        if (service != null && service.getName() != null) {
            return service.getName();
        }
        if (item.sourceURL != null) {
            String host = Uri.parse(item.sourceURL).getHost();
            if (host != null) {
                return host.startsWith("www.") ? host.substring(4) : host;
            }
        }
        // Reached when there is no service name, no source URL, or a URL with no host; the result
        // can still be null.
        return item.feedTitle;
    }

    /** The source as it is named to the user: the publisher when known, else the source name. */
    public static String getSourceDisplayName(FeedItem item) {
        // An empty publisher is passed over just like a null one.
        return item.publisher != null && item.publisher.length() > 0 ? item.publisher : getSourceName(item);
    }

    /** The author's name, or the source when the item has no author. */
    public static String getAuthorOrSource(FeedItem item) {
        String author = item.getAuthorDisplayName();
        return author != null && author.length() > 0 ? author : getSourceName(item);
    }

    /**
     * "Author · source" with the author in bold, or null when the item names neither. onImage
     * makes it white, for text drawn over an image.
     */
    public static SpannableString buildAuthorSpannable(FeedItem item, boolean onImage) {
        String author = item.getAuthorDisplayName();
        String source = getSourceName(item);
        boolean hasAuthor = author != null && author.length() > 0;
        // Null only when there is neither an author nor any source name, so callers can hide the
        // line entirely.
        if (!hasAuthor && source == null) {
            return null;
        }
        String text;
        if (!hasAuthor) {
            text = source;
        } else if (source == null || source.equals(author)) {
            text = author;
        } else {
            text = author + " \u00b7 " + source;
        }
        SpannableString spannable = new SpannableString(text);
        if (hasAuthor) {
            // Only the author part is bold: the span runs from 0 to the author's length. With a
            // 3-letter author and a source, the bold covers characters 0 to 3 and the middle dot
            // and source stay plain.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (onImage) {
            // White covers the whole text, the separator and source included.
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The height of the image shown at width, keeping its aspect; 0 when its size is unknown. */
    public static int getAspectHeight(int width, Image image) {
        if (image == null || image.original_width <= 0) {
            return 0;
        }
        // Multiplying as a long keeps width * height from overflowing an int before the division.
        // For example, width 1080 and a 1200x800 image give 1080*800/1200 = 720. A zero original
        // height yields 0 as well.
        return (int) ((long) width * image.original_height / image.original_width);
    }

    /** The height of the image shown across the whole display width. */
    public static int getImageHeight(Image image) {
        return getAspectHeight(AndroidUtil.getScreenWidth(), image);
    }

    /**
     * A blurred copy of the bitmap: it is shrunk, box-blurred and scaled back up. Null in, null
     * out.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // A null bitmap returns null, so callers need no check of their own.
        if (bitmap == null) {
            return null;
        }
        // Blurring a quarter-size copy cuts the work about sixteen times and widens the blur once
        // scaled back. A 400x300 bitmap is blurred at 100x75, and Math.max keeps very small
        // bitmaps at least 1x1.
        int width = Math.max(1, bitmap.getWidth() / 4);
        int height = Math.max(1, bitmap.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // Each output pixel averages a 13x13 box, with BLUR_RADIUS 6 on each side. Edge
                // coordinates are clamped, so border pixels are counted again and n is always 169.
                for (int dy = -BLUR_RADIUS; dy <= BLUR_RADIUS; dy++) {
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -BLUR_RADIUS; dx <= BLUR_RADIUS; dx++) {
                        int c = pixels[yy * width + Math.min(width - 1, Math.max(0, x + dx))];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                // Only red, green and blue are averaged, so the result is fully opaque whatever
                // alpha the input had.
                out[y * width + x] = Color.rgb(r / n, g / n, b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        // Scaled back with filtering to the input's exact size, so it can replace the original.
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
