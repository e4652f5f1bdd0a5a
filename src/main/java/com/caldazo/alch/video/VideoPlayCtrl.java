/*
 * Wraps one MediaPlayer in a small state machine that keeps the state the player has reached apart
 * from the state callers last asked for. Callers may call start, pause or seekTo at any time;
 * until the player is prepared these calls are only recorded, and onPrepared applies them.
 * setDisplay creates the player on demand and attaches the surface. setUrl resets the player and
 * starts asynchronous preparation. The player's callbacks update both states and pass events on to
 * a single MediaPlayerListener. The first size report also stretches the display view to full
 * width. An error releases the player.
 */
package com.caldazo.alch.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayCtrl {

    /**
     * Last size reported by the player; reset() sets both back to zero.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Set once the view has been resized, so later size changes keep the computed height. reset()
     * clears it, so a new URL sizes the view again.
     */
    private boolean hasResized = false;

    /**
     * Runs when prepareAsync finishes. The state is set to PREPARED first, because seekTo, start
     * and pause only reach the player in a playback state. The pending seek and the target state
     * are then applied.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = State.PREPARED;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // start player if need change state
            int seekToPosition = seekWhenPrepared;
            // Zero means no seek is pending. seekTo clears seekWhenPrepared once the seek reaches
            // the player, so it runs only once.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (targetState == State.PLAYING) {
                start();
            } else if (targetState == State.PAUSED) {
                pause();
            }
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        }
    };

    /**
     * Besides passing the new size on, the first usable report per URL sizes the display view.
     */
    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // scale video size to applicable
            renderVideoSize(videoWidth, videoHeight);
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(width, height);
            }
        }

        // Keeps the container's width and derives the height from the video's aspect ratio. For
        // example, a container 1080 wide with a 1920x1080 video gives a ratio of about 1.778 and a
        // height of 607. It runs only when both sizes are nonzero, so the division never sees
        // zero. The layout params are cast to FrameLayout.LayoutParams, so the view's parent must
        // be a FrameLayout.
        private void renderVideoSize(int videoWidth, int videoHeight) {
            // adjust video window size here
            if (!hasResized && videoWidth != 0 && videoHeight != 0 && displayView != null && displayView.getWidth() != 0 && displayView.getHeight() != 0) {
                hasResized = true;
                int containerWidth = displayView.getWidth();
                float videoRatio = (float) videoWidth / videoHeight;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) displayView.getLayoutParams();
                params.width = containerWidth;
				params.height = (int) (containerWidth / videoRatio);
                displayView.setLayoutParams(params);
            }
        }
    };

    /**
     * Both states become PLAYBACK_COMPLETED. This still counts as a playback state, so a later
     * start() plays again.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = State.PLAYBACK_COMPLETED;
            targetState = State.PLAYBACK_COMPLETED;

            if (playerListener != null) {
                playerListener.onCompletion();
            }
        }
    };

    /**
     * Returning true tells MediaPlayer the error was handled, so the completion listener is not
     * also called. The listener is notified while the state is still ERROR. release() then drops
     * the player and leaves both states IDLE.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            currentState = State.ERROR;
            targetState = State.ERROR;

            if (playerListener != null) {
                playerListener.onError(framework_err, impl_err);
            }

            release();
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // no use
        }
    };

    private MediaPlayer mediaPlayer;

    private View displayView;

    private String url;

    /**
     * Seek position in milliseconds, held until the player is prepared.
     */
    private int seekWhenPrepared;

    /**
     * currentState is what the player has reached. targetState is what callers last requested, and
     * onPrepared acts on it.
     */
    private State currentState = State.IDLE;
    private State targetState = State.IDLE;

    private MediaPlayerListener playerListener;

    /**
     * A URL equal to the current one is ignored while it is preparing or playable, so repeated
     * calls do not restart it. Any other URL, or the same one after an error or release, is
     * reopened from scratch.
     */
    public void setUrl(String url) {
        if (isInPlaybackOrPrepare(url)) return;
        this.url = url;
        openVideo();
    }

    // start play video
    public void start() {
        // While preparing, only the target is recorded, and onPrepared starts playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = State.PLAYING;
        }
        targetState = State.PLAYING;
    }

    // pause video
    public void pause() {
        if (isInPlaybackState()) {
            // A player that is prepared but not playing, or has completed, keeps its current
            // state. Only the target becomes PAUSED.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = State.PAUSED;
            }
        }
        targetState = State.PAUSED;
    }

    public State getState() {
        return currentState;
    }

    public int getDuration() {
        // Returns -1 when nothing is playable. getCurrentPosition returns 0 in the same case.
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void setPlayerListener(MediaPlayerListener listener) {
        this.playerListener = listener;
    }

    public void seekTo(int msec) {
        // Outside a playback state the position is kept for onPrepared. A later call overwrites an
        // earlier pending one.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setDisplay(SurfaceHolder holder, View view) {
        // The player is created here if needed, so a surface can be attached before any URL is
        // set. reset() keeps that player and its display.
        createMediaPlayerIfNeeded();
        mediaPlayer.setDisplay(holder);
        displayView = view;
    }

    public void clearDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
        displayView = null;
    }

    public boolean isInPlaybackOrPrepare(String url) {
        return isInPlaybackStateOrPrepare() && url != null && url.equals(this.url);
    }

    /**
     * reset() only acts on an existing player, so the first open skips it. An IOException or
     * IllegalArgumentException from setDataSource marks both states ERROR, and no preparation
     * starts.
     */
    private void openVideo() {
        reset();
        createMediaPlayerIfNeeded();

        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            currentState = State.PREPARING;
        } catch (IOException e) {
            currentState = State.ERROR;
            targetState = State.ERROR;
        } catch (IllegalArgumentException e) {
            currentState = State.ERROR;
            targetState = State.ERROR;
        }
    }

    /**
     * Does nothing when no player exists, and leaves url as it is.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();

            videoWidth = 0;
            videoHeight = 0;
            hasResized = false;
            currentState = State.IDLE;
            targetState = State.IDLE;
            seekWhenPrepared = 0;
        }
    }

    /**
     * The display is detached before the player is released. The next setDisplay or setUrl builds
     * a new player with the same listeners.
     */
    public void release() {
        clearDisplay();

        if (mediaPlayer != null) {
            reset();

            mediaPlayer.release();
            mediaPlayer = null;
            currentState = State.IDLE;
            targetState = State.IDLE;
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != State.ERROR
                && currentState != State.IDLE
                && currentState != State.PREPARING;
    }

    /**
     * Same as isInPlaybackState but also true while PREPARING; used to skip reopening a URL that
     * is already loading.
     */
    private boolean isInPlaybackStateOrPrepare() {
        return mediaPlayer != null
                && currentState != State.ERROR
                && currentState != State.IDLE;
    }

    /**
     * The listeners are fields, so every new player gets the same instances, and they keep working
     * across release and re-creation.
     */
    private void createMediaPlayerIfNeeded() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // init listeners
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setLooping(false);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    public interface MediaPlayerListener {

        void onPrepared();

        void onVideoSizeChanged(int width, int height);

        void onCompletion();

        void onError(int framework_err, int impl_err);

    }

    public enum State {
        ERROR,
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED
    }
}
