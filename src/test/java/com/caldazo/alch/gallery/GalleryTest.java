/*
 * Robolectric tests of the gallery screen. setUp seeds three images one second apart and starts
 * the home screen. It taps the second slot of the first image row, takes the Intent that
 * Robolectric recorded and builds GalleryActivity from it. Touch input is built by hand: drag
 * sends a down, ten moves and an up, and send builds each MotionEvent with one or two finger
 * pointers at the pager's vertical middle. Every event of a gesture shares the downTime field, and
 * each event is preceded by a 16 ms idle so that time advances as it would between frames.
 */
package com.caldazo.alch.gallery;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caldazo.alch.R;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.activity.GalleryActivity;
import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.adapter.HomeAdapter.HomeTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping an image opens the gallery at it; pages swipe; a pinch zooms, and a zoomed image keeps
 * the drag until an edge touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Index 0 is the newest image, so the list order matches the gallery's page order.
     */
    private final File[] images = new File[3];
    private GalleryActivity gallery;
    private GalleryViewPager pager;
    private long downTime;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            images[i] = TestApp.image("image2/g" + i + ".jpg", 40, 30, now - i * 1000);
        }
        MainActivity activity = TestApp.startHome();
        // The row lists the newest image first, so item_2 holds images[1], which should open page
        // 1.
        TestApp.row(TestApp.list(activity, HomeTabs.IMAGE), 1).findViewById(R.id.item_2).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        pager = (GalleryViewPager) gallery.findViewById(R.id.image_view_pager);
        // Runs frames so the pager lays out and loads the current image before the tests start.
        TestApp.frames(gallery, 100);
    }

    @Test
    public void opensAtTheTappedImageAndSwipes() {
        assertEquals(1, pager.getCurrentItem());
        // The current page's view carries its file's absolute path as its tag.
        assertEquals(images[1].getAbsolutePath(), pager.mCurrentView.getTag());
        assertNotNull(pager.mCurrentView.getDrawable());

        // A 200 px drag to the left moves to the next page, which is the older image.
        drag(250, 50);
        TestApp.frames(gallery, 1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(images[2].getAbsolutePath(), pager.mCurrentView.getTag());
    }

    @Test
    public void pinchZoomsAndAZoomedImageDragsToItsEdges() {
        TouchImageView image = pager.mCurrentView;
        // At normal scale the image lets the pager take horizontal drags.
        assertTrue(image.pagerCanScroll());

        long t = down();
        // A second finger goes down at x = 250; the pointer index is shifted into the action bits,
        // as MotionEvent requires.
        send(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 250);
        for (int x = 250; x <= 310; x += 10) {
            // The fingers spread from 180 px apart (70 to 250) to 300 px apart (10 to 310), so the
            // image zooms in.
            send(t, MotionEvent.ACTION_MOVE, 70 - (x - 250), x);
        }
        // The second pointer lifts first, and then the last finger lifts with a single-pointer up.
        send(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 310);
        send(t, MotionEvent.ACTION_UP, 10, -1);
        assertFalse(image.pagerCanScroll());
        assertFalse(image.onLeftSide || image.onRightSide);

        // A zoomed image keeps the drag, and the pager stays, until its left edge touches.
        drag(100, 2000);
        TestApp.frames(gallery, 500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(image.onLeftSide);
        assertFalse(image.onRightSide);

        // Returning to the fitted scale shows both edges, so the pager may scroll again.
        image.resetScale();
        assertTrue(image.pagerCanScroll());
        assertTrue(image.onLeftSide && image.onRightSide);
    }

    /** One finger from x = from to x = to, in steps, across the middle of the pager. */
    private void drag(int from, int to) {
        downTime = SystemClock.uptimeMillis();
        send(downTime, MotionEvent.ACTION_DOWN, from, -1);
        // The step uses integer division, so the moves may fall short of to when the distance is
        // not a multiple of ten; the up event is still sent at to.
        int step = (to - from) / 10;
        for (int i = 1; i <= 10; i++) {
            send(downTime, MotionEvent.ACTION_MOVE, from + step * i, -1);
        }
        send(downTime, MotionEvent.ACTION_UP, to, -1);
    }

    private long down() {
        downTime = SystemClock.uptimeMillis();
        send(downTime, MotionEvent.ACTION_DOWN, 70, -1);
        return downTime;
    }

    /** A touch event with one pointer at x0, or two at x0 and x1 (x1 >= 0), at mid height. */
    private void send(long downTime, int action, float x0, float x1) {
        // A negative x1 means one pointer; x1 >= 0 adds a second pointer.
        int count = x1 >= 0 ? 2 : 1;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the pointer index that is encoded in the POINTER_DOWN and
            // POINTER_UP actions.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = pager.getHeight() / 2f;
        }
        // Advances the clock before each event so event times and velocities grow the way they
        // would on a device.
        TestApp.idle(16);
        // The meta state and button state are zero, the precision values are 1, and the device,
        // edge and source values are zero.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        pager.dispatchTouchEvent(event);
        // The event is recycled once the pager has handled it.
        event.recycle();
    }
}
