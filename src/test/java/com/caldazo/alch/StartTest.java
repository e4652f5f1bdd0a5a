/*
 * Starts MainActivity under Robolectric with native graphics and checks the home screen's fixed
 * views. It then waits for the media scan and compares the image and video counters with the files
 * written into Robolectric's external storage beforehand.
 */
package com.caldazo.alch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldazo.alch.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher activity opens the home screen and the media scan runs. Also the
 * README's start command: each case saves what the screen shows under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void emptyStorage() throws Exception {
        MainActivity activity = start("start-empty");
        // No files exist under the user folder, so both counters read 0.
        assertEquals("0", text(activity, R.id.image_number));
        assertEquals("0", text(activity, R.id.video_number));
    }

    @Test
    public void weChatFolder() throws Exception {
        long now = System.currentTimeMillis();
        // Two images a day apart in nested folders; both are expected in the image count.
        TestApp.image("image2/ab/cd/a.jpg", 40, 30, now);
        TestApp.image("image2/ab/cd/b.jpg", 40, 30, now - TestApp.DAY);
        // A video with a jpg of the same name beside it. The expected counts, 2 images and 1
        // video, show that the jpg isn't counted as an image.
        TestApp.file("video/v.mp4", 10, now);
        TestApp.image("video/v.jpg", 40, 30, now);
        MainActivity activity = start("start-wechat");
        assertEquals("2", text(activity, R.id.image_number));
        assertEquals("1", text(activity, R.id.video_number));
    }

    private MainActivity start(String screen) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These checks run before the scan finishes, so they depend on the layout, not on the
        // data.
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.setting));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.mm_tab)).getChildCount());
        // The onboarding overlay is shown at start; TestApp.startHome dismisses it with
        // button_look.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.onboard_container).getVisibility());
        // Runs the main looper until the file scanner reports its data ready, and fails after ten
        // seconds.
        TestApp.waitForData();
        // Asserted only after the wait, because the button is expected to turn on once the data is
        // in.
        assertTrue(activity.findViewById(R.id.button_look).isEnabled());
        System.out.println("start: images " + text(activity, R.id.image_number) + ", videos "
                + text(activity, R.id.video_number) + ", screen " + TestApp.screenshot(activity, screen));
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
