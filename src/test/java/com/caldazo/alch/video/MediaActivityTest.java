/*
 * Opens the video player from the home list's video tab and checks playback and controls against
 * Robolectric's shadow media player. setUp writes two video files and registers media info for
 * them so the shadow player can prepare them. The test captures the intent fired by the tap and
 * builds MediaActivity from it. Because no real surface exists, createSurface fakes one. The
 * private field helper reads the controller and its player so the state and data source can be
 * asserted.
 */
package com.caldazo.alch.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.caldazo.alch.R;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.activity.MediaActivity;
import com.caldazo.alch.adapter.HomeAdapter.HomeTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a video opens the player on it; it plays once the surface exists, and its controls
 * pause, move through the list, close, and fade in on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * Filled in setUp; index i matches the list position whose data source the test expects.
     */
    private final File[] videos = new File[2];

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            videos[i] = TestApp.file("video/m" + i + ".mp4", 10, now - i * 1000);
            // 10000 is the duration in milliseconds and 0 the preparation delay, so preparing
            // needs no wait beyond an idle.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos[i].getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    @Test
    public void playsTheTappedVideoWithItsControls() throws Exception {
        MainActivity home = TestApp.startHome();
        // item_2 in row 1 opens video position 1, as the intent extra shows; the activity is then
        // built straight from that captured intent.
        TestApp.row(TestApp.list(home, HomeTabs.VIDEO), 1).findViewById(R.id.item_2).performClick();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("default_position", -1));

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        VideoPlayView view = (VideoPlayView) activity.findViewById(R.id.video_play_view);
        ImageView play = (ImageView) activity.findViewById(R.id.play);
        // Position 1 is the last entry, so next is hidden and previous is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previous).getVisibility());

        // Playback starts only after this fake surface creation and the idle that follows it.
        createSurface((SurfaceView) activity.findViewById(R.id.stub_video_view));
        TestApp.idle(100);
        // The controller is read by reflection from the view's private playCtrl field.
        VideoPlayCtrl ctrl = (VideoPlayCtrl) field(view, "playCtrl");
        assertEquals(VideoPlayCtrl.State.PLAYING, ctrl.getState());
        assertEquals(DataSource.toDataSource(videos[1].getAbsolutePath()), dataSource(ctrl));

        // The play button toggles between paused and playing and swaps its icon to match.
        play.performClick();
        assertEquals(VideoPlayCtrl.State.PAUSED, ctrl.getState());
        assertEquals(R.drawable.ic_play_big, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(VideoPlayCtrl.State.PLAYING, ctrl.getState());
        assertEquals(R.drawable.ic_pause_big, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Previous moves to position 0: previous hides, next shows, and the new file plays on the
        // same controller.
        activity.findViewById(R.id.previous).performClick();
        TestApp.idle(100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.previous).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertEquals(VideoPlayCtrl.State.PLAYING, ctrl.getState());
        assertEquals(DataSource.toDataSource(videos[0].getAbsolutePath()), dataSource(ctrl));

        View controls = activity.findViewById(R.id.control_container);
        // The controls start hidden; a tap on the player fades them in within 300 ms, and they are
        // hidden again 3600 ms after the tap.
        assertEquals(0f, controls.getAlpha(), 0.01f);
        view.performClick();
        TestApp.idle(300);
        assertEquals(1f, controls.getAlpha(), 0.01f);
        TestApp.idle(3300);
        assertEquals(0f, controls.getAlpha(), 0.01f);

        // Leaving the screen destroys the surface and releases the player; coming back plays again.
        SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.stub_video_view);
        // Kept so its state can be checked after the surface goes away.
        MediaPlayer player = (MediaPlayer) field(ctrl, "mediaPlayer");
        // Each registered callback hears the destruction, as it would when the window is torn
        // down.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(shadowOf(surfaceView).getFakeSurfaceHolder());
        }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // A new surface starts playback again on the same controller.
        createSurface(surfaceView);
        TestApp.idle(100);
        assertEquals(VideoPlayCtrl.State.PLAYING, ctrl.getState());

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Tells the view's surface callbacks that a surface exists, as the window would. */
    private static void createSurface(SurfaceView surfaceView) {
        final ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(surfaceView).getFakeSurfaceHolder();
        final Surface surface = new Surface();
        // The fake holder supplies no usable Surface, so a proxy answers getSurface with a real
        // one and forwards every other SurfaceHolder call to the fake.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return method.getName().equals("getSurface") ? surface : method.invoke(fake, args);
                    }
                });
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static DataSource dataSource(VideoPlayCtrl ctrl) throws ReflectiveOperationException {
        // The shadow of the controller's current player reports which file it was given.
        return shadowOf((MediaPlayer) field(ctrl, "mediaPlayer")).getDataSource();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass is
        // not found and throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
