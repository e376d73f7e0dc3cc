/*
 * Plays the video of an ad from the "url" extra and closes the screen when playback ends. The
 * completion listener is the only path that reports the impression, so leaving before the end
 * sends nothing. A missing url closes the screen at once.
 */
package flipboard.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import flipboard.app.R;
import flipboard.io.UsageEvent;

import java.util.Map;

/**
 * Plays an ad's video ("url") once and closes when it ends. When the video has played, its
 * impression values ("impressionValues") are sent as an "ad_video" usage event.
 */
public class VideoAdActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.video_ad_activity);
        String url = getIntent().getStringExtra("url");
        // Without a url there is nothing to play, and the screen closes at once.
        if (url == null) {
            finish();
            return;
        }
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                UsageEvent event = new UsageEvent("ad_video");
                // The extra is added only when it deserialises to a Map; otherwise the event is
                // sent without impression values.
                Object values = getIntent().getSerializableExtra("impressionValues");
                if (values instanceof Map) {
                    event.put("impression", values);
                }
                event.send();
                // Finishing here makes the ad play once; the player never loops back.
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
