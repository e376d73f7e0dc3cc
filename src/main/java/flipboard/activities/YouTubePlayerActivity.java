/*
 * Plays one video in a WebView using the site's embed page. The video id comes from the starting
 * intent, and the activity finishes at once when it is absent.
 */
package flipboard.activities;

import android.os.Bundle;
import android.webkit.WebView;

import flipboard.app.R;

/**
 * Plays a YouTube video ("youtube_video_id") in the site's embedded player.
 */
public class YouTubePlayerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // Without "youtube_video_id" there is nothing to show, so the activity closes before
        // inflating its layout.
        String videoId = getIntent().getStringExtra("youtube_video_id");
        if (videoId == null) {
            finish();
            return;
        }
        setContentView(R.layout.youtube_player_activity);
        WebView webView = (WebView) findViewById(R.id.youtube_webview);
        // The embedded player runs in JavaScript and shows nothing without it.
        webView.getSettings().setJavaScriptEnabled(true);
        // The id is appended to the embed path as it stands, and the autoplay parameter starts
        // playback once the page loads.
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
    }
}
