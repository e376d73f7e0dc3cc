/*
 * Plays an item's video, choosing the player from the host of the "uri" extra. A playable file
 * runs in a VideoView with media controls, and anything else goes to a JavaScript-enabled web
 * view. The creation time is recorded, and on destruction the time spent is sent with the item
 * details as a usage event.
 */
package flipboard.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import flipboard.app.R;
import flipboard.io.UsageEvent;

/**
 * Plays an item's video. "uri" is flvideo://h264?url=... for a video file, played here (looped
 * with "should_loop"), or flvideo://video?url=... for a video page, shown in a web view, which
 * also shows the item's embed HTML ("videoEmbedHTML") when there is one. Leaving the screen sends
 * a "video" usage event with the item, the video type and the partner.
 */
public class VideoActivity extends FlipboardActivity {
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.video_activity);
        // Set only after the finishing check, so a screen ended during creation keeps 0 and sends
        // no event.
        startTime = System.currentTimeMillis();
        Uri uri = getIntent().getParcelableExtra("uri");
        String url = uri != null ? uri.getQueryParameter("url") : null;
        String embedHtml = getIntent().getStringExtra("videoEmbedHTML");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        WebView webView = (WebView) findViewById(R.id.video_webview);
        // The native player needs both the h264 host and a url; any other case, a null uri
        // included, falls through to the web view.
        if (uri != null && "h264".equals(uri.getHost()) && url != null) {
            webView.setVisibility(View.GONE);
            final boolean loop = getIntent().getBooleanExtra("should_loop", false);
            videoView.setMediaController(new MediaController(this));
            // Looping is set on the MediaPlayer, which exists only once prepared, so the flag
            // waits for this callback.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.setLooping(loop);
                }
            });
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            // Embed HTML wins over the page url, and the url becomes its base so relative links
            // resolve against the video page.
            if (embedHtml != null) {
                webView.loadDataWithBaseURL(url, embedHtml, "text/html", "UTF-8", null);
            } else if (url != null) {
                // With neither embed HTML nor a url the web view is left empty.
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A startTime of 0 marks a screen that never finished setting up; no event is sent for it.
        if (startTime > 0) {
            UsageEvent event = new UsageEvent("video");
            event.put("item", getIntent().getStringExtra("extra_current_item"));
            event.put("type", getIntent().getStringExtra("usageVideoType"));
            event.put("partner", getIntent().getStringExtra("partnerID"));
            // Milliseconds from creation to destruction; the time includes loading and any pauses,
            // not only playback.
            event.put("duration", System.currentTimeMillis() - startTime);
            event.send();
        }
        super.onDestroy();
    }
}
