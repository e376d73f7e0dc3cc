/*
 * Waits for an image download to finish, then attaches the image to a pending email share intent
 * and opens the share chooser. On the Ready status it unregisters itself, decodes the downloaded
 * bytes and writes them to cover.jpg in the external cache of SocialHelper.currentActivity. It
 * then puts that file's URI on the intent as the stream extra. The chooser is started from the
 * same shared activity in every Ready case, so a failed decode or write still shares the message,
 * just without an image.
 */
package flipboard.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.Download;

import java.io.File;
import java.io.IOException;
import flipboard.io.Download$Data;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;

final class CoverDownloadObserver extends Download$Observer {
    final Intent intent;

    CoverDownloadObserver(Intent intent) {
        super(5000);
        this.intent = intent;
    }

    @Override
    public final void update(Object sender, Object status, Object o) {
        Download download = (Download) sender;
        // Other statuses are ignored, so the observer stays registered until Ready arrives.
        if ((Download$Status) status == Download$Status.Ready) {
            download.removeObserver(this);

            Download$Data data = (Download$Data) o;

            try {
                byte[] b = data.getBytes();
                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                File externalCacheDir = SocialHelper.currentActivity.getExternalCacheDir();
                // Bytes that do not decode (null bitmap) or a missing external cache skip the
                // attachment, but the chooser in the finally block still opens.
                if (bitmap != null && externalCacheDir != null) { // is sdcard present & writable
                    File file = new File(externalCacheDir.toString() + "/" + "cover.jpg");
                    // Wide images are scaled to 600 pixels across with the aspect ratio kept,
                    // using integer division. For example, a 1200x800 bitmap becomes 600x400 (600
                    // * 800 / 1200), and the scaled copy is recycled once it is written.
                    if (bitmap.getWidth() > 600) {
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 600, 600 * bitmap.getHeight() / bitmap.getWidth(), true);
                        ViewScreenshotCreator.writeBitmap(scaled, file);
                        scaled.recycle();
                    } else {
                        ViewScreenshotCreator.writeBitmap(bitmap, file);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            } catch (Exception e) {
                Log.main.error(e);
            } finally {
                // Runs after an exception as well, so the user gets the chooser once the download
                // is ready, whatever happened while attaching.
                SocialHelper.currentActivity.startActivity(Intent.createChooser(intent, FlipboardApplication.instance.getResources().getString(R.string.share_via)));
            }
        }
    }
}
