/*
 * Robolectric tests of the home screen, driven through MainActivity. Each test resets shared
 * statics, starts the activity, acts on views through clicks, scrolls or posted EventBus events,
 * and then advances the main looper with TestApp.idle or TestApp.frames before it checks view
 * state. The onboarding test feeds a sync-progress event by hand and then waits for the real scan
 * to finish. The scroll test seeds twelve images and twelve videos first, so the lists are long
 * enough to scroll past the toolbar height. Two private helpers read a TextView's text and, by
 * reflection, the pie view's private angle.
 */
package com.caldazo.alch.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldazo.alch.R;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.adapter.HomeAdapter;
import com.caldazo.alch.adapter.HomeAdapter.HomeTabs;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.walkr.view.MathPieView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;

/**
 * The home screen: onboarding overlay, tab strip, settings page and the header that follows the
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test so each test starts with no leftover EventBus instance, cached paths,
     * preferences or toast from the test before it.
     */
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void onboardingFollowsTheScanAndSlidesAway() throws Exception {
        // The activity is built with setup() and nothing waits for data, so the disabled look
        // button and the visible overlay can be checked before the scan finishes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View look = activity.findViewById(R.id.button_look);
        View overlay = activity.findViewById(R.id.onboard_container);
        assertFalse(look.isEnabled());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The progress value 50 with counts 3 and 4 is expected to set the two counters and put
        // the pie at 180, which is half of the 360 it reaches when the scan completes.
        EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.SYNC_PROGRESS,
                new EventBusHelper.SyncProgress(50, 3, 4)));
        // Gives the posted event time to reach its main-thread subscribers before the views are
        // read.
        TestApp.idle(10);
        assertEquals("3", text(activity, R.id.image_number));
        assertEquals("4", text(activity, R.id.video_number));
        assertEquals(180, pieAngle(activity));

        // Blocks until the real scan ends; only then does the look button enable and the pie reach
        // 360.
        TestApp.waitForData();
        assertTrue(look.isEnabled());
        assertEquals(360, pieAngle(activity));
        assertEquals(activity.getString(R.string.onboard_loading_complete), text(activity, R.id.onboard_title));
        // The look button is a ViewGroup, and its first child holds its label.
        assertEquals(activity.getString(R.string.look), ((TextView) ((ViewGroup) look).getChildAt(0)).getText().toString());

        look.performClick();
        // At 500 ms the slide-out is partway through, so the overlay is already fading and has
        // moved up but is still present.
        TestApp.idle(500);
        assertTrue(overlay.getAlpha() < 1f);
        assertTrue(overlay.getTranslationY() < 0f);
        // After 1100 ms in total the animation has ended and the overlay has been set to GONE.
        TestApp.idle(600);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void tabsSwitchPagesAndFollowTheSelection() throws Exception {
        MainActivity activity = TestApp.startHome();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.mm_tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getChildCount());
        assertEquals(activity.getString(R.string.tab_clean), ((TextView) tabs.getChildAt(2).findViewById(R.id.tab_title)).getText().toString());
        // At start the first tab is the selected one and is fully opaque.
        assertEquals(1f, tabs.getChildAt(0).getAlpha(), 0.01f);

        tabs.getChildAt(2).performClick();
        // Runs frames for 1000 ms so the pager's page-change animation and the tab fades finish.
        TestApp.frames(activity, 1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, tabs.getChildAt(2).getAlpha(), 0.01f);
        // A tab that is not selected settles at 0.7 alpha.
        assertEquals(0.7f, tabs.getChildAt(1).getAlpha(), 0.01f);
        // The third tab is the trash clean card.
        assertNotNull(TestApp.row(TestApp.list(activity, HomeTabs.CLEAN), 0).findViewById(R.id.button_scan));
    }

    @Test
    public void settingButtonOpensSettingsAndBackCloses() throws Exception {
        MainActivity activity = TestApp.startHome();
        activity.findViewById(R.id.setting).performClick();
        TestApp.idle(100);
        // The settings page replaces the fragment in android.R.id.content instead of opening a new
        // activity.
        View page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingFragment);
        assertEquals(activity.getString(R.string.setting), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());

        // Back pops the settings fragment and restores HomeFragment without finishing the
        // activity.
        activity.onBackPressed();
        TestApp.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scrollingMovesTheHeaderSnapsItAndTabsFollow() throws Exception {
        long now = System.currentTimeMillis();
        // Modification times are one second apart, newest first, so every file lands in the same
        // recent group.
        for (int i = 0; i < 12; i++) {
            TestApp.file("image2/i" + i + ".jpg", 10, now - i * 1000);
            TestApp.file("video/v" + i + ".mp4", 10, now - i * 1000);
        }
        MainActivity activity = TestApp.startHome();
        View header = activity.findViewById(R.id.head_container);
        View toolbar = activity.findViewById(R.id.toolbar);
        // max is the toolbar height in pixels and is the farthest the header can move up.
        int max = activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);

        // Scrolling a quarter of max moves the header up by the same amount and fades the toolbar
        // to 1 - 0.25 = 0.75; for example, with max = 200 the header sits at -50.
        list.scrollBy(0, max / 4);
        assertEquals(-max / 4, header.getTranslationY(), 0.5f);
        assertEquals(0.75f, toolbar.getAlpha(), 0.05f);

        // A stop past half the toolbar snaps the header fully away.
        list.smoothScrollBy(0, max / 2);
        // After the smooth scroll stops, the total offset is max/4 + max/2 = 3max/4, which is past
        // half, so the snap ends at -max with the toolbar fully transparent.
        TestApp.idle(1000);
        assertEquals(-max, header.getTranslationY(), 0.5f);
        assertEquals(0f, toolbar.getAlpha(), 0.01f);

        // The video list is brought to the same offset under the hidden header.
        TestApp.list(activity, HomeTabs.VIDEO).scrollBy(0, max / 4);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Gives the page switch and any list alignment time to finish.
        TestApp.idle(1000);
        // The pager's HomeAdapter returns the fragment for page 1, which is the video list.
        ListFragment videos = (ListFragment) ((HomeAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()).getItem(1);
        // The video list reports max even though it was scrolled by hand only by max/4, so
        // switching pages aligned it to the fully hidden header.
        assertEquals(max, videos.getScrollY());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private int field angle of MathPieView by reflection; the test fails with a
     * reflective exception if the field is renamed.
     */
    private static int pieAngle(MainActivity activity) throws ReflectiveOperationException {
        Field angle = MathPieView.class.getDeclaredField("angle");
        angle.setAccessible(true);
        return angle.getInt(activity.findViewById(R.id.onboard_progress));
    }
}
