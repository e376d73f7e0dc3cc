/*
 * Saves the image of a feed item into the shared image collection through MediaStore.
 * saveImageToDevice picks the item's largest image URL and starts a background thread. That thread
 * inserts an empty MediaStore row, streams the downloaded bytes into it and reports the result as
 * a toast on the UI thread. If the download fails, the row is deleted again, so a failed save
 * leaves no empty entry.
 */
package flipboard.util;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.io.IOException;
import java.net.URL;

/**
 * Saves an item's image to the device's pictures, in the background, and tells the user how it
 * went.
 */
public class ImageSave {
    /** The section is where the item was seen; it is not needed to save the image. */
    public static void saveImageToDevice(final Activity activity, FeedItem item, Section section) {
        // With no image URL, nothing is started and the failure toast is shown at once, on the
        // caller's thread.
        final String url = item.getLargestUrl();
        if (url == null) {
            Toast.makeText(activity, R.string.save_image_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs off the calling thread; only the toast is handed back to the
                // UI thread through runOnUiThread.
                final boolean saved = save(activity, url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getString(saved ? R.string.save_image_succeeded : R.string.save_image_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "ImageSave").start();
    }

    private static boolean save(Activity activity, String url) {
        // Each save is named from the current millisecond count, so two saves made in the same
        // millisecond would share a name.
        String name = "image_" + System.currentTimeMillis();
        String type = HttpUtil.getContentType("image/jpeg", HttpUtil.toUrl(url));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        // The row is inserted before any byte is fetched; a null Uri means the provider refused
        // it, and the save fails without downloading.
        Uri target = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (target == null) {
            return false;
        }
        try {
            // Copies the URL's stream into the new row's output stream; a malformed URL also lands
            // in the catch, since MalformedURLException is an IOException.
            AndroidUtil.copy(new URL(url).openStream(), activity.getContentResolver().openOutputStream(target));
            return true;
        } catch (IOException e) {
            Log.main.warning("failed to save image %s: %-E", url, e);
            // Removes the row made above, so no empty image stays behind after a failed download.
            activity.getContentResolver().delete(target, null, null);
            return false;
        }
    }
}
