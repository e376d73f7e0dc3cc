/*
 * Applies one audio playback state to an AudioView's play overlay icon, loading indicator and
 * stored audioState, packaged as a Runnable so the caller can schedule it. The constructor only
 * captures the view, item and state, and run does all the work. An update for an item other than
 * the one the view is bound to, matched by id, is not applied; instead the view is reset to the
 * not-playing look. Tablets get the large variant of each icon.
 */
package flipboard.gui.section.scrolling;

import android.view.View;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.audio.FLAudioManager;

/**
 * Updates the play overlay and loading indicator of an AudioView for the playback state of an item.
 */
public class AudioStateUpdater implements Runnable {
    final AudioView view;
    final FLAudioManager.AudioState state;
    final FeedItem item;

    public AudioStateUpdater(AudioView view, FeedItem item, FLAudioManager.AudioState state) {
        this.view = view;
        this.item = item;
        this.state = state;
    }

    @Override
    public void run() {
        // Any mismatch resets the view: a null item, a null id, or an id different from the bound
        // item's. For example, a PLAYING update for item B reaching a view that shows item A
        // leaves that view with the play icon and NOT_PLAYING.
        if (this.item == null || this.item.id == null || !this.item.id.equals(this.view.item.id)) {
            // The play icon is set only when leaving another state; a view already NOT_PLAYING
            // keeps its current image.
            if (this.view.audioState != FLAudioManager.AudioState.NOT_PLAYING) {
                if (FlipboardApplication.instance.isTablet) {
                    this.view.playOverlay.setImageResource(R.drawable.audio_play_large);
                } else {
                    this.view.playOverlay.setImageResource(R.drawable.audio_play);
                }
            }
            // INVISIBLE keeps the indicator's space in the layout.
            this.view.loadingIndicator.setVisibility(View.INVISIBLE);
            this.view.audioState = FLAudioManager.AudioState.NOT_PLAYING;
            return;
        }
        // Each case also writes view.audioState, which the view's click handler reads to choose
        // between pause, stop and play.
        switch (this.state) {
            case PLAYING:
                this.view.loadingIndicator.setVisibility(View.INVISIBLE);
                if (FlipboardApplication.instance.isTablet) {
                    this.view.playOverlay.setImageResource(R.drawable.audio_pause_large);
                } else {
                    this.view.playOverlay.setImageResource(R.drawable.audio_pause);
                }
                this.view.audioState = FLAudioManager.AudioState.PLAYING;
                break;
            case BUFFERING:
                // Buffering is the only state in which run leaves the loading indicator visible.
                this.view.loadingIndicator.setVisibility(View.VISIBLE);
                if (FlipboardApplication.instance.isTablet) {
                    this.view.playOverlay.setImageResource(R.drawable.audio_buffering_large);
                } else {
                    this.view.playOverlay.setImageResource(R.drawable.audio_buffering);
                }
                this.view.audioState = FLAudioManager.AudioState.BUFFERING;
                break;
            case NOT_PLAYING:
                if (this.view.audioState != FLAudioManager.AudioState.NOT_PLAYING) {
                    if (FlipboardApplication.instance.isTablet) {
                        this.view.playOverlay.setImageResource(R.drawable.audio_play_large);
                    } else {
                        this.view.playOverlay.setImageResource(R.drawable.audio_play);
                    }
                }
                this.view.loadingIndicator.setVisibility(View.INVISIBLE);
                this.view.audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
        }
    }
}
