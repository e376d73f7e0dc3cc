package flipboard.service.audio;

/**
 * What the audio manager tells its observers.
 */
public enum FLAudioManager$AudioMessage {
    /** A player was set up for a new item. */
    AUDIO_BECAME_ACTIVE,
    /** The player was let go: stopped, finished or failed. */
    AUDIO_BECAME_INACTIVE,
    /** No player could be set up. */
    MEDIAPLAYERSERVICE_UNREACHABLE,
    /** The player failed to load or play the item. */
    PLAYER_ERROR,
    /** Another item was picked to play. */
    SONG_CHANGED,
    /** The player's state changed; the argument is the new FLMediaPlayer$PlayerState. */
    PLAYERSTATE_CHANGED
}
