/*
 * Mirrors the audio manager's current item and playing flag in a title and one button, and the
 * button pauses or plays on that same manager. No playback state lives here: the screen reads it
 * back on every resume and after every tap.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;

/**
 * Controls of the audio player: the item playing, and a button that pauses or plays it again.
 */
public class AudioPlayerActivity extends FlipboardActivity {
    private TextView titleView;
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.audio_player_activity);
        titleView = (TextView) findViewById(R.id.audio_player_title);
        playButton = (Button) findViewById(R.id.audio_player_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem item = flipboardManager.getAudioManager().getCurrentItem();
                // If something is playing, it is paused. Otherwise the current item plays again,
                // with its section looked up by sectionID. With no item nothing happens, which
                // bind matches by disabling the button.
                if (flipboardManager.getAudioManager().isPlaying()) {
                    flipboardManager.getAudioManager().pause("pauseFromAudioPlayer");
                } else if (item != null) {
                    flipboardManager.getAudioManager().play(item, flipboardManager.user.findSection(item.sectionID), "playFromAudioPlayer");
                }
                // The screen is redrawn right away, reading the new state back from the manager.
                bind();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bind();
    }

    /** Shows the current item and whether the button pauses or plays. */
    void bind() {
        FeedItem item = flipboardManager.getAudioManager().getCurrentItem();
        titleView.setText(item != null && item.title != null ? item.title : getString(R.string.audio_player_nothing_playing));
        // Without a current item the button is disabled, since play would have nothing to play.
        playButton.setEnabled(item != null);
        playButton.setText(getString(flipboardManager.getAudioManager().isPlaying() ? R.string.audio_player_pause : R.string.audio_player_play));
    }
}
