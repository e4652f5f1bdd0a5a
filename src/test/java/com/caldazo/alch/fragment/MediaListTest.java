/*
 * Robolectric tests of the image and video tabs, run with native graphics so that thumbnails
 * decode into real bitmaps. Files are created through TestApp before the home screen starts. Each
 * test then reads the ListAdapter's MmModel rows, enters select mode with a long click, and
 * triggers delete, export or share from the bottom toolbar. Results are checked on disk, in
 * MmData's checked flags, in toasts and in the Intents that Robolectric records. Background work
 * is awaited with TestApp.waitFor, which polls until a condition holds.
 */
package com.caldazo.alch.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.adapter.HomeAdapter.HomeTabs;
import com.caldazo.alch.adapter.ListAdapter;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;
import com.caldazo.walkr.view.WalkrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image and video tabs: rows by day with thumbnails, select mode, delete, export and sharing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaListTest {

    /**
     * Midnight of the current day, computed as the current time rounded down to a whole number of
     * TestApp.DAY.
     */
    private long today;
    /**
     * Files in the order they were created, so index 0 is the newest of today's images and the
     * last entry is the one from the day before.
     */
    private final List<File> images = new ArrayList<>();

    @Before
    public void setUp() {
        TestStatics.reset();
        today = System.currentTimeMillis() / TestApp.DAY * TestApp.DAY;
    }

    /** count images on today (newest first, a second apart) and one on the day before. */
    private MainActivity startWithImages(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Image i is stamped today + 60000 - i*1000, so t0 is the newest, and even with ten
            // images the oldest one (today + 51000) still falls on today.
            images.add(TestApp.image("image2/ab/cd/t" + i + ".jpg", 40, 30, today + 60000 - i * 1000));
        }
        // One hour before midnight, so this image falls on the previous day and gets its own title
        // row.
        images.add(TestApp.image("image2/ab/y.jpg", 40, 30, today - 3600000));
        return TestApp.startHome();
    }

    @Test
    public void imageTabGroupsByDayWithThumbnails() throws Exception {
        MainActivity activity = startWithImages(4);
        final RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Four images today and one yesterday give a title, a row of three, a row of one, an ad, a
        // divider, yesterday's title, its row of one and an end marker, so a row holds up to three
        // items.
        MmModel.Type[] expected = {MmModel.Type.TITLE_IMAGE, MmModel.Type.IMAGE, MmModel.Type.IMAGE,
                MmModel.Type.YOUMI_AD, MmModel.Type.DIVIDER, MmModel.Type.TITLE_IMAGE, MmModel.Type.IMAGE,
                MmModel.Type.END};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getData(i).type);
        }
        assertEquals(3, adapter.getData(1).contents.size());
        // The newest image, t0, fills the first slot.
        assertEquals(images.get(0).getPath(), adapter.getData(1).contents.get(0).path);
        assertEquals(MmUtil.getDateShowName(today), text(TestApp.row(list, 0), R.id.title_time));
        // The first row sits below the header drawn over the list.
        assertTrue(TestApp.row(list, 0).getTop() >= activity.findViewById(R.id.head_container).getHeight());

        final View slot = TestApp.row(list, 1).findViewById(R.id.item_1);
        // The thumbnail is decoded off the main thread, so the test polls until the image view is
        // shown.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slot.findViewById(R.id.image_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, slot.findViewById(R.id.image_null).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) slot.findViewById(R.id.image_view)).getDrawable()).getBitmap());
        // The decoded thumbnail is also written under the external cache's thumbnail folder, named
        // by the hashCode of the source's absolute path.
        File cached = new File(activity.getExternalCacheDir(), "thumbnail/" + images.get(0).getAbsolutePath().hashCode());
        assertTrue(cached.length() > 0);
        // The last slot of a row of one stays hidden.
        assertEquals(View.INVISIBLE, TestApp.row(list, 2).findViewById(R.id.item_2).getVisibility());
        // A rebound ad row keeps one banner.
        adapter.onBindViewHolder((WalkrRecyclerView.ViewHolder) list.findViewHolderForAdapterPosition(3), 3);
        // Binding position 3 again must not add a second ad view to adLayout.
        assertEquals(1, ((ViewGroup) TestApp.row(list, 3).findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void videoTabShowsTheJpgBesideEachVideo() throws Exception {
        // a.mp4 is newer than b.mp4, so it takes the first slot, and a.jpg beside it serves as its
        // thumbnail.
        TestApp.file("video/a.mp4", 10, today + 2000);
        TestApp.image("video/a.jpg", 40, 30, today);
        TestApp.file("video/b.mp4", 10, today + 1000);
        MainActivity activity = TestApp.startHome();
        RecyclerView list = TestApp.list(activity, HomeTabs.VIDEO);
        MmModel row = ((ListAdapter) list.getAdapter()).getData(1);
        assertEquals(MmModel.Type.VIDEO, row.type);
        assertEquals(2, row.contents.size());
        // The thumb path comes from the jpg that sits next to the video.
        assertTrue(row.contents.get(0).thumb.endsWith("video/a.jpg"));
        final View rowView = TestApp.row(list, 1);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowView.findViewById(R.id.item_1).findViewById(R.id.image_container).getVisibility() == View.VISIBLE;
            }
        });
        // b.mp4 has no thumbnail: its slot keeps the placeholder.
        TestApp.idle(500);
        // The half-second idle gives b.mp4's slot time to load, and the placeholder is still shown
        // afterwards.
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.item_2).findViewById(R.id.image_null).getVisibility());
    }

    @Test
    public void selectModeTogglesAndBackLeavesIt() throws Exception {
        MainActivity activity = startWithImages(2);
        RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);
        View row = TestApp.row(list, 1);
        View bottom = ((View) list.getParent()).findViewById(R.id.bottom_toolbar_container);
        // Outside select mode the bottom toolbar is not visible.
        assertNotEquals(View.VISIBLE, bottom.getVisibility());

        // A long click enters select mode for images and checks the item that was pressed.
        assertTrue(row.findViewById(R.id.item_1).performLongClick());
        // Waits for the bottom toolbar's slide-in; when it ends, translationY is back at 0.
        TestApp.idle(600);
        assertTrue(AlchApp.getInstance().isSelectMode(FileType.IMAGE));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(0f, bottom.getTranslationY(), 0.1f);
        // In select mode every slot shows its check box container, not only the slot that was
        // pressed.
        assertEquals(View.VISIBLE, ((View) check(row, R.id.item_2).getParent()).getVisibility());
        assertTrue(check(row, R.id.item_1).isChecked());
        assertFalse(check(row, R.id.item_2).isChecked());

        // In select mode a click on a slot toggles its check instead of opening the gallery.
        row.findViewById(R.id.item_2).performClick();
        assertTrue(check(row, R.id.item_2).isChecked());
        check(row, R.id.item_1).performClick();
        // Unchecking item_1's box clears MmData's flag on file 0, while file 1 stays checked, so
        // the views and MmData's list stay in step.
        assertFalse(fileChecked(0));
        assertTrue(fileChecked(1));

        // Back in select mode leaves the mode and clears every check instead of finishing the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle(600);
        assertFalse(activity.isFinishing());
        assertFalse(AlchApp.getInstance().isSelectMode(FileType.IMAGE));
        assertFalse(fileChecked(1));
        assertEquals(View.GONE, ((View) check(row, R.id.item_2).getParent()).getVisibility());
    }

    @Test
    public void deleteRemovesCheckedFilesAfterConfirmation() throws Exception {
        MainActivity activity = startWithImages(2);
        RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);
        View row = TestApp.row(list, 1);
        // Only t0 is checked, so the delete below must remove only that file.
        row.findViewById(R.id.item_1).performLongClick();
        TestApp.idle(600);

        ((View) list.getParent()).findViewById(R.id.delete_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_delete), text(dialog.findViewById(android.R.id.content), R.id.dialog_title));
        // The positive button starts the delete and dismisses the dialog at once.
        dialog.findViewById(R.id.alert_button_positive).performClick();
        assertFalse(dialog.isShowing());
        // The delete runs in the background, and its toast marks the end.
        waitForToast();

        assertEquals(activity.getString(R.string.delete_complete), TestApp.toastText());
        assertFalse(images.get(0).exists());
        assertTrue(images.get(1).exists());
        // Two images remain, t1 and yesterday's, out of the three scanned.
        assertEquals(2, AlchApp.getInstance().getFileScaner().getMmData().getFileListCount(FileType.IMAGE));
        // The first image row shrinks from two items to one.
        assertEquals(1, ((ListAdapter) list.getAdapter()).getData(1).contents.size());
        assertFalse(AlchApp.getInstance().isSelectMode(FileType.IMAGE));
    }

    @Test
    public void exportCopiesCheckedFilesWithDateNames() throws Exception {
        MainActivity activity = startWithImages(2);
        RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);
        // The long click checks only item_2, which is t1.
        TestApp.row(list, 1).findViewById(R.id.item_2).performLongClick();
        TestApp.idle(600);

        ((View) list.getParent()).findViewById(R.id.export_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_positive).performClick();
        waitForToast();

        // The exported name is the date name built from the source's modification time, followed
        // by "_" and the original file name.
        File exported = new File(MmUtil.getExportPath(FileType.IMAGE), MmUtil.getDateFileName(images.get(1).lastModified()) + "_t1.jpg");
        assertTrue(exported.getPath().contains("/WeixinTime/Image/"));
        assertEquals(images.get(1).length(), exported.length());
        // The export folder holds exactly one file, so only checked files are copied.
        assertEquals(1, exported.getParentFile().list().length);
        // Export copies the file and leaves the source in place.
        assertTrue(images.get(1).exists());
        assertEquals(activity.getString(R.string.export_complete) + MmUtil.getRootPath(), TestApp.toastText());
    }

    @Test
    public void shareToFriendSendsTheFirstCheckedImage() throws Exception {
        MainActivity activity = startWithImages(3);
        RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);
        View row = TestApp.row(list, 1);
        // t2 is checked first and then t1; the intent below still carries t1, the first checked
        // image in list order rather than in click order.
        row.findViewById(R.id.item_3).performLongClick();
        row.findViewById(R.id.item_2).performClick();
        ((View) list.getParent()).findViewById(R.id.share_friend_container).performClick();

        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The share intent is aimed at one fixed package instead of going through a chooser.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(images.get(1)), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToTimelineSendsNineImagesAtMost() throws Exception {
        MainActivity activity = startWithImages(10);
        RecyclerView list = TestApp.list(activity, HomeTabs.IMAGE);
        TestApp.row(list, 1).findViewById(R.id.item_1).performLongClick();
        // Checks all ten of today's images at once; the image from the day before is left
        // unchecked.
        AlchApp.getInstance().getFileScaner().getMmData().select(FileType.IMAGE, today);
        ((View) list.getParent()).findViewById(R.id.share_timeline_container).performClick();

        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only nine of the ten checked images are sent: the first nine in list order, ending with
        // images[8]. A toast reports the limit.
        assertEquals(9, uris.size());
        assertEquals(Uri.fromFile(images.get(8)), uris.get(8));
        assertEquals(activity.getString(R.string.share_timeline_limit), ShadowToast.getTextOfLatestToast());
    }

    private static CheckBox check(View row, int slot) {
        return (CheckBox) row.findViewById(slot).findViewById(R.id.check_box);
    }

    /**
     * Indexes into MmData's image list, not into the adapter's rows.
     */
    private static boolean fileChecked(int index) {
        return AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.IMAGE).get(index).checked;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Export and delete post their toast after the background work ends, so this polls until a
     * toast text exists.
     */
    private static void waitForToast() throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestApp.toastText() != null;
            }
        });
    }
}
