/*
 * Plays feed-item audio through at most one MediaPlayer. play either resumes the paused player of
 * the same item, or releases any old player and prepares a new one asynchronously; onPrepared
 * starts it only if playbackPending is still set. release clears the player and that flag and
 * resets the state to IDLE without notifying, but keeps currentItem, which stop and onError still
 * report. Every other state change goes through setState, which sends PLAYERSTATE_CHANGED, and the
 * MediaPlayer callbacks act only for the current player.
 */
package flipboard.service.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import flipboard.io.UsageEvent;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.Log;
import flipboard.util.Observable;

import java.io.IOException;

/**
 * Plays the audio of feed items, one at a time, through a MediaPlayer. Observers hear each
 * change as an {@link FLAudioManager$AudioMessage}. Call it on the main thread.
 */
public class FLAudioManager extends Observable<FLAudioManager, FLAudioManager$AudioMessage, Object>
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final Log log = Log.getLog("audio");
    /** The manager last created, or null before the first. */
    public static FLAudioManager instance;

    /** What an item's play control shows. */
    public enum AudioState {
        PLAYING,
        BUFFERING,
        NOT_PLAYING
    }

    final Context context;
    private MediaPlayer player;
    private FLMediaPlayer$PlayerState playerState = FLMediaPlayer$PlayerState.IDLE;
    private FeedItem currentItem;
    /** Play was asked for, and the player has not started yet. */
    private boolean playbackPending;

    public FLAudioManager(Context context) {
        this.context = context;
        // Each new manager replaces the static instance, even while an older one still holds a
        // player.
        instance = this;
    }

    /** The item being played or paused, or null. */
    public final FeedItem getCurrentItem() {
        return currentItem;
    }

    public final boolean isPlaying() {
        return playerState == FLMediaPlayer$PlayerState.STARTED;
    }

    /** Whether a player is set up (playing, paused or loading). */
    public final boolean isActive() {
        return player != null;
    }

    public final boolean isPlaybackPending() {
        return playbackPending;
    }

    /**
     * Plays the item's audio: resumes it when it is the paused item, else loads it in a new
     * player and starts once it is ready.
     * @param section the section the item is in.
     * @param source what asked for it, for the log.
     */
    public final void play(FeedItem item, Section section, String source) {
        log.info("play %s from %s", item.audioURL, source);
        // All three must hold to resume: a player exists, the item is the same by equals, and the
        // state is PAUSED. A pause during loading leaves the state at PREPARED, not PAUSED, so
        // playing that item again loads it anew.
        if (player != null && item.equals(currentItem) && playerState == FLMediaPlayer$PlayerState.PAUSED) {
            player.start();
            setState(FLMediaPlayer$PlayerState.STARTED);
            return;
        }
        release();
        currentItem = item;
        notifyObservers(FLAudioManager$AudioMessage.SONG_CHANGED, item);
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(item.audioURL);
        } catch (IOException | RuntimeException e) {
            log.warning("cannot play %s: %s", item.audioURL, e);
            // An IOException or IllegalArgumentException from the setup counts as an item that
            // can't be loaded and sends PLAYER_ERROR. Any other runtime exception, such as
            // IllegalStateException, sends MEDIAPLAYERSERVICE_UNREACHABLE. SONG_CHANGED has
            // already gone out, and no AUDIO_BECAME_ACTIVE follows.
            boolean loadFailed = e instanceof IOException || e instanceof IllegalArgumentException;
            release();
            notifyObservers(loadFailed ? FLAudioManager$AudioMessage.PLAYER_ERROR : FLAudioManager$AudioMessage.MEDIAPLAYERSERVICE_UNREACHABLE, item);
            return;
        }
        // Observers hear SONG_CHANGED, then AUDIO_BECAME_ACTIVE, then the PREPARING state, before
        // loading begins.
        playbackPending = true;
        notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_ACTIVE, item);
        setState(FLMediaPlayer$PlayerState.PREPARING);
        player.prepareAsync();
    }

    /** Pauses the playing item; play resumes it. */
    public final void pause(String source) {
        log.info("pause from %s", source);
        // Cleared even when nothing plays yet, so a pause during loading cancels the start that
        // onPrepared would make.
        playbackPending = false;
        if (player != null && isPlaying()) {
            player.pause();
            setState(FLMediaPlayer$PlayerState.PAUSED);
        }
    }

    /** Stops playing and lets the player go. */
    public final void stop(String source) {
        log.info("stop from %s", source);
        // Read before release drops the player, so a stop with no player sends nothing.
        // currentItem is kept, so AUDIO_BECAME_INACTIVE names the item that stopped and
        // getCurrentItem still returns it.
        boolean wasActive = isActive();
        release();
        if (wasActive) {
            setState(FLMediaPlayer$PlayerState.STOPPED);
            notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_INACTIVE, currentItem);
        }
    }

    /** Records what the user did with a play control, such as "timeline_play". */
    public static void logUsage(String actionType) {
        UsageEvent event = new UsageEvent("audio");
        event.put("action", actionType);
        event.send();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        // PREPARED is sent even when no start follows, as after a pause during loading; the player
        // then stays prepared and unstarted.
        setState(FLMediaPlayer$PlayerState.PREPARED);
        if (playbackPending) {
            playbackPending = false;
            mp.start();
            setState(FLMediaPlayer$PlayerState.STARTED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            // Finishing goes through stop, so observers get STOPPED and then
            // AUDIO_BECAME_INACTIVE, just as for a stop by the user.
            stop("completion");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            log.warning("player error %s/%s on %s", what, extra, currentItem == null ? null : currentItem.audioURL);
            release();
            setState(FLMediaPlayer$PlayerState.STOPPED);
            notifyObservers(FLAudioManager$AudioMessage.PLAYER_ERROR, currentItem);
            notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_INACTIVE, currentItem);
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards; true is returned for old players as well.
        return true;
    }

    private void setState(FLMediaPlayer$PlayerState state) {
        playerState = state;
        notifyObservers(FLAudioManager$AudioMessage.PLAYERSTATE_CHANGED, state);
    }

    private void release() {
        playbackPending = false;
        if (player != null) {
            player.release();
            player = null;
        }
        playerState = FLMediaPlayer$PlayerState.IDLE;
    }
}
