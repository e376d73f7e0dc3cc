/*
 * Chooses the YouTube playback mode by asking the package manager, on every call, whether any
 * activity handles a vnd.youtube: view intent. The mode is MODE_APP when one does and MODE_API
 * otherwise; isPlayerAvailable just tests for MODE_API.
 */
package flipboard.util;

import android.content.Intent;
import android.net.Uri;

import flipboard.app.FlipboardApplication;

/**
 * Picks how YouTube videos play: in the YouTube app when one is installed, else in the app's own
 * player (YouTubePlayerActivity).
 */
public class YouTubeHelper {
    public static final int MODE_APP = 1;
    public static final int MODE_API = 2;

    /** The app's own player is used when no YouTube app takes the video. */
    public static boolean isPlayerAvailable() {
        return getPlaybackMode() == MODE_API;
    }

    /** MODE_APP when an installed app handles YouTube links, else MODE_API. */
    public static int getPlaybackMode() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"));
        // Flags 0 means any matching activity counts, not only default handlers.
        boolean hasApp = !FlipboardApplication.instance.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        return hasApp ? MODE_APP : MODE_API;
    }
}
