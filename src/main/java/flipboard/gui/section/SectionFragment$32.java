/*
 * Maps audio manager messages to one display state and pushes it to the fragment's pages. Each
 * message sets audioState, which stays NOT_PLAYING unless a case raises it; some messages also
 * switch which stream the volume keys control or show a playback warning. Afterwards every
 * flippable page and the scrubber are refreshed. The second argument carries the message, and for
 * PLAYERSTATE_CHANGED the third carries the player state.
 */
package flipboard.gui.section;

import android.content.Context;
import android.media.AudioManager;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.NetworkManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.util.Observer;

public class SectionFragment$32 implements Observer {
    final SectionFragment fragment;

    public SectionFragment$32(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(Object source, Object data, Object arg2) {
        FLAudioManager$AudioMessage message = (FLAudioManager$AudioMessage) data;
        Context activity = this.fragment.getActivity();
        // This default covers every message that does not raise the state, including the unlisted
        // ones that reach the default branch.
        FLAudioManager.AudioState audioState = FLAudioManager.AudioState.NOT_PLAYING;
        switch (message) {
            // USE_DEFAULT_STREAM_TYPE returns the volume keys to the default stream.
            case AUDIO_BECAME_INACTIVE:
                ((FlipboardActivity) activity).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$32$2(this));
                break;
            // STREAM_MUSIC lets the volume keys control playback while audio is active.
            case AUDIO_BECAME_ACTIVE:
                ((FlipboardActivity) activity).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // BUFFERING only when the manager is active and a playback request is still
                // pending; otherwise the pages are told NOT_PLAYING.
                if (this.fragment.audioManager.isActive() && this.fragment.audioManager.isPlaybackPending()) {
                    audioState = FLAudioManager.AudioState.BUFFERING;
                }
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$32$1(this));
                break;
            case MEDIAPLAYERSERVICE_UNREACHABLE:
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
            case PLAYER_ERROR:
                // The warning needs a FlipboardActivity that is still active. Its text depends on
                // whether the network is currently connected.
                if (activity instanceof FlipboardActivity) {
                    FlipboardActivity flipboardActivity = (FlipboardActivity) activity;
                    if (flipboardActivity.isActive) {
                        if (NetworkManager.instance.isConnected()) {
                            FLToast.showWarning(flipboardActivity, activity.getString(R.string.section_load_error));
                        } else {
                            FLToast.showWarning(flipboardActivity, activity.getString(R.string.section_load_error_offline));
                        }
                    }
                }
                audioState = FLAudioManager.AudioState.NOT_PLAYING;
                break;
            case SONG_CHANGED:
                audioState = FLAudioManager.AudioState.BUFFERING;
                break;
            case PLAYERSTATE_CHANGED:
                // Example: a PREPARED player shows BUFFERING, a STARTED one shows PLAYING, and any
                // other player state shows NOT_PLAYING.
                switch ((FLMediaPlayer$PlayerState) arg2) {
                    case PREPARED:
                        audioState = FLAudioManager.AudioState.BUFFERING;
                        break;
                    case STARTED:
                        audioState = FLAudioManager.AudioState.PLAYING;
                        break;
                    default:
                        audioState = FLAudioManager.AudioState.NOT_PLAYING;
                        break;
                }
                break;
            default:
                break;
        }
        // flipViews may not exist yet, and then only the scrubber is refreshed. Each page also
        // receives the manager's current isPlaying value alongside the derived state.
        if (this.fragment.flipViews != null) {
            for (FlippingContainer sectionPage : this.fragment.flipViews.getFlippableViews()) {
                // Every flippable child is cast to SectionPage, so a child of another type would
                // throw here.
                SectionPage sectionPage2 = (SectionPage) sectionPage.getChild();
                sectionPage2.updateAudioState(audioState, this.fragment.audioManager.isPlaying());
            }
        }
        // The scrubber's audio control shows while audio plays.
        this.fragment.refreshScrubber();
    }
}
