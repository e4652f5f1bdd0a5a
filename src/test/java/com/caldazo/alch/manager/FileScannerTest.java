/*
 * Tests of the scan rules, run through AlchApp's FileScanner and its MmData. Files are laid out
 * with TestApp.file inside the test user folder and, through "../", beside it; scan runs init,
 * waits for the data and returns the list for one type. The thumbnail test registers the test
 * itself with EventBus and records THUMBNAIL_READY paths in a CopyOnWriteArrayList, because the
 * test thread reads the list while events are added from the posting thread.
 */
package com.caldazo.alch.manager;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.util.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;

/**
 * The media scan's rules: which folders are users, which files count, and where it looks.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    /**
     * Filled by onEvent and read by thumbnailsAreBuiltOneAtATime.
     */
    private final List<String> thumbnails = new CopyOnWriteArrayList<>();

    /**
     * EventBus calls this method by its name once the test is registered; events of every other
     * type are ignored.
     */
    public void onEvent(EventBusHelper.Event event) {
        if (event.type == EventBusHelper.Type.THUMBNAIL_READY) {
            thumbnails.add(((EventBusHelper.Thumbnail) event.obj).path);
        }
    }

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void countsOnlyUserFoldersAndRealMedia() throws Exception {
        // A jpg nested two folders deep is counted.
        TestApp.file("image2/a/b/deep.jpg", 10, 3000);
        // Under a name starting with a dot, with zero length, or without an extension, files are
        // left out.
        TestApp.file("image2/.nomedia", 10, 0);
        TestApp.file("image2/empty.jpg", 0, 0);
        TestApp.file("image2/nodot", 10, 0);
        // A video counts together with the jpg beside it, which becomes its thumb and is not
        // counted as a video itself; the txt file is ignored.
        TestApp.file("video/v.mp4", 10, 2000);
        TestApp.file("video/v.jpg", 10, 2000);
        TestApp.file("video/other.txt", 10, 0);
        // Two folders beside the user folder whose images must not be counted.
        TestApp.file("../short_name_folder/image2/x.jpg", 10, 0);
        TestApp.file("../0123456789_temp_0123456789/image2/x.jpg", 10, 0);
        List<FileInfo> images = scan(FileType.IMAGE);

        assertEquals(1, images.size());
        assertTrue(images.get(0).path.endsWith("image2/a/b/deep.jpg"));
        List<FileInfo> videos = AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.VIDEO);
        assertEquals(1, videos.size());
        // The thumb path is the video path with .mp4 replaced by .jpg.
        assertEquals(videos.get(0).path.replace(".mp4", ".jpg"), videos.get(0).thumb);

        // A second scan counts each file once.
        AlchApp.getInstance().getFileScaner().parse();
        TestApp.waitForData();
        // A second parse still finds one image, so rescanning does not add duplicates.
        assertEquals(1, AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.IMAGE).size());
    }

    @Test
    public void looksOnOtherStoragesWhenThePrimaryHasNoUser() throws Exception {
        // Robolectric's app files folder stands for a second storage, apart from the primary one.
        String root = StorageManager.getInstance().getExternalStorageDirectories().get(0);
        // The image sits under the user folder on that other storage root.
        File image = new File(root, "tencent/MicroMsg/" + TestApp.USER + "/image2/x.jpg");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        out.write(1);
        out.close();

        // With no user on the primary storage, the scan still finds this image.
        assertEquals(1, scan(FileType.IMAGE).size());
    }

    @Test
    public void thumbnailsAreBuiltOneAtATime() throws Exception {
        // Scans first so the scanner and its thumbnail helper are initialised.
        scan(FileType.IMAGE);
        EventBus.getDefault().register(this);
        FileScanner scanner = AlchApp.getInstance().getFileScaner();
        scanner.getThumbnails().getThumbnail("a.jpg");
        scanner.getThumbnails().getThumbnail("b.jpg");
        final CountDownLatch done = new CountDownLatch(1);
        // The task handler runs messages in order, so once this runnable has run, the work queued
        // before it has finished; at that moment only a.jpg has been reported.
        scanner.getTaskHandler().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Blocks the test thread until the task handler reaches the runnable.
        done.await();
        assertEquals(Arrays.asList("a.jpg"), thumbnails);
        // The next request goes out once the main thread has taken the first result.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumbnails.size() == 2;
            }
        });
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), thumbnails);
    }

    /**
     * The image and video lists come from the same MmData, so a caller may read either one after a
     * single scan.
     */
    private static List<FileInfo> scan(FileType type) throws Exception {
        AlchApp.getInstance().getFileScaner().init();
        TestApp.waitForData();
        return AlchApp.getInstance().getFileScaner().getMmData().getFileList(type);
    }
}
