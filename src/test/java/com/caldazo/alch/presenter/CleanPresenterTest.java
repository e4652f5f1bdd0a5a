/*
 * Drives the clean card on the home list through a scan and a clean over a fixed set of cache
 * files. The files are created through TestApp before the home screen starts. The test waits on
 * the scan button's label through waitForButton and reads each size row by id through the shared
 * card field. The same button scans first, and once its label turns into the clean text, a second
 * press cleans.
 */
package com.caldazo.alch.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldazo.alch.R;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.adapter.HomeAdapter.HomeTabs;
import com.caldazo.alch.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/**
 * The clean tab's card: the scan measures five cache categories, check boxes and rows switch them,
 * and clean deletes the enabled ones and shows the freed size.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanPresenterTest {

    /**
     * Row 0 of the clean tab's list; text and waitForButton look up views in it, so it must be
     * assigned before either runs.
     */
    private View card;

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void scanMeasuresAndCleanDeletesEnabledCategories() throws Exception {
        // The friend row adds sns/x/b and sfs/c, 200 + 10 = 210, and media adds image and music,
        // 500 + 600 = 1100. The total is 100 + 210 + 300 + 400 + 1100 = 2110. The 1000-byte file
        // under sfs/sns counts toward none of these sums, yet the clean below must delete it.
        File friend = TestApp.file("sns/x/b", 200, 0);
        File friendFs = TestApp.file("sfs/c", 10, 0);
        File friendSns = TestApp.file("sfs/sns/c", 1000, 0);
        File fav = TestApp.file("favorite/d", 300, 0);
        File avatar = TestApp.file("avatar/e", 400, 0);
        File media = TestApp.file("image/f", 500, 0);
        File music = TestApp.file("music/g", 600, 0);
        // The mm cache lies one level above the folder the other relative paths share.
        File mm = TestApp.file("../Cache/a", 100, 0);
        MainActivity activity = TestApp.startHome();
        card = TestApp.row(TestApp.list(activity, HomeTabs.CLEAN), 0);

        card.findViewById(R.id.button_scan).performClick();
        waitForButton(activity.getString(R.string.trash_clean));
        assertEquals(FileUtil.FormetFileSize(100), text(R.id.mm_cache_size));
        assertEquals(FileUtil.FormetFileSize(210), text(R.id.friend_cache_size));
        assertEquals(FileUtil.FormetFileSize(300), text(R.id.fav_cache_size));
        assertEquals(FileUtil.FormetFileSize(400), text(R.id.avator_cache_size));
        assertEquals(FileUtil.FormetFileSize(1100), text(R.id.media_cache_size));
        assertEquals(FileUtil.FormetFileSize(2110), text(R.id.clean_size));

        // A row tap flips its box; a tap on the box itself flips only once.
        card.findViewById(R.id.fav_container).performClick();
        assertFalse(((CheckBox) card.findViewById(R.id.fav_cache_check_box)).isChecked());
        card.findViewById(R.id.avator_cache_check_box).performClick();
        assertFalse(((CheckBox) card.findViewById(R.id.avator_cache_check_box)).isChecked());

        // The second press cleans, and the button stays disabled until its label shows the
        // completion text.
        card.findViewById(R.id.button_scan).performClick();
        assertFalse(card.findViewById(R.id.button_scan).isEnabled());
        waitForButton(activity.getString(R.string.trash_complete));
        assertTrue(card.findViewById(R.id.button_scan).isEnabled());
        // The freed size leaves out the two unchecked rows: 2110 - 300 - 400 = 1410.
        assertEquals(String.format(activity.getString(R.string.trash_result), FileUtil.FormetFileSize(1410)),
                text(R.id.clean_size));
        // Every enabled category is gone from disk, including the uncounted sfs/sns file, while
        // the unchecked favourite and avatar files remain.
        assertFalse(mm.exists() || friend.exists() || friendFs.exists() || friendSns.exists() || media.exists() || music.exists());
        assertTrue(fav.exists() && avatar.exists());
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * The scan button is a group whose first child holds its label; the wait ends once that label
     * equals text, which is how the test learns a scan or clean has finished.
     */
    private void waitForButton(final String text) throws Exception {
        final ViewGroup button = (ViewGroup) card.findViewById(R.id.button_scan);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) button.getChildAt(0)).getText().toString().equals(text);
            }
        });
    }
}
