/*
 * Set only through FLAudioManager.setState, except IDLE, which its release assigns without any
 * notice.
 */
package flipboard.service.audio;

/**
 * The states of the audio player, sent with {@link FLAudioManager$AudioMessage#PLAYERSTATE_CHANGED}.
 */
public enum FLMediaPlayer$PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED
}
