/*
 * Checks VideoPlayCtrl's state machine against Robolectric's shadow media player, with one known
 * path registered with a duration and a preparation delay. setUp records every shadow player
 * created and counts onPrepared and onError calls through the controller's listener. The tests
 * then drive setUrl, seekTo, start and pause, and idle past the delay so preparation completes.
 * Requests made before or during preparation, errors, and unknown sources are each checked in
 * their own test.
 */
package com.caldazo.alch.video;

import android.media.MediaPlayer;

import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.video.VideoPlayCtrl.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayCtrlTest {
    private static final String PATH = "/sdcard/v.mp4";
    private final VideoPlayCtrl ctrl = new VideoPlayCtrl();
    /**
     * Every shadow player created during the test, in creation order; index 0 is the one the
     * controller made first.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Counts onPrepared calls, so a second preparation of the same path would be caught.
     */
    private int prepared;

    @Before
    public void setUp() {
        TestStatics.reset();
        // Duration 10000 ms and a 200 ms preparation delay, so each test idles 200 ms before
        // expecting the prepared state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(10000, 200));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        ctrl.setPlayerListener(new VideoPlayCtrl.MediaPlayerListener() {
            public void onPrepared() {
                prepared++;
            }
            public void onVideoSizeChanged(int width, int height) {}
            public void onCompletion() {}
            public void onError(int what, int extra) {
                errors.add(what + "/" + extra);
            }
        });
    }

    @Test
    public void seekAndStartBeforePrepareApplyOncePrepared() {
        // Seek and start arrive during preparation and are held. The repeated setUrl for the same
        // path keeps the running preparation, so one player and one onPrepared are expected.
        ctrl.setUrl(PATH);
        ctrl.seekTo(4000);
        ctrl.start();
        ctrl.setUrl(PATH);
        assertEquals(State.PREPARING, ctrl.getState());
        // Before preparation the position reads 0, not the requested 4000.
        assertEquals(0, ctrl.getCurrentPosition());
        TestApp.idle(200);
        assertEquals(1, prepared);
        assertEquals(State.PLAYING, ctrl.getState());
        assertTrue(players.get(0).isReallyPlaying());
        assertEquals(4000, ctrl.getCurrentPosition());
        assertEquals(10000, ctrl.getDuration());
        ctrl.pause();
        assertEquals(State.PAUSED, ctrl.getState());
        assertFalse(players.get(0).isReallyPlaying());
        ctrl.start();
        assertEquals(State.PLAYING, ctrl.getState());
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void pauseBeforePrepareStaysPrepared() {
        ctrl.setUrl(PATH);
        // A pause during preparation stops the player from starting once it is ready.
        ctrl.pause();
        TestApp.idle(200);
        assertEquals(State.PREPARED, ctrl.getState());
        assertFalse(players.get(0).isReallyPlaying());
    }

    @Test
    public void playerErrorReleasesToIdle() {
        ctrl.setUrl(PATH);
        ctrl.start();
        TestApp.idle(200);
        // MEDIA_ERROR_UNKNOWN is 1, so the listener records 1/7.
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 7);
        assertEquals(1, errors.size());
        // After the error the player is released and the controller is reset: it is idle, its
        // duration reads -1, and it no longer reports the path as playing or preparing.
        assertEquals(State.IDLE, ctrl.getState());
        assertEquals(-1, ctrl.getDuration());
        assertFalse(ctrl.isInPlaybackOrPrepare(PATH));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void unknownSourceIsError() {
        // No media info is registered for this path, so setting it fails at once.
        ctrl.setUrl("/sdcard/missing.mp4");
        assertEquals(State.ERROR, ctrl.getState());
        // start is ignored in the error state and not remembered, so the later good URL stops at
        // PREPARED, not PLAYING.
        ctrl.start();
        assertEquals(State.ERROR, ctrl.getState());
        ctrl.setUrl(PATH);
        TestApp.idle(200);
        assertEquals(State.PREPARED, ctrl.getState());
    }
}
