package com.caldazo.alch.manager;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.util.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The media scan's rules: which folders are users, which files count, and where it looks.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void countsOnlyUserFoldersAndRealMedia() throws Exception {
        TestApp.file("image2/a/b/deep.jpg", 10, 3000);
        TestApp.file("image2/.nomedia", 10, 0);
        TestApp.file("image2/empty.jpg", 0, 0);
        TestApp.file("image2/nodot", 10, 0);
        TestApp.file("video/v.mp4", 10, 2000);
        TestApp.file("video/v.jpg", 10, 2000);
        TestApp.file("video/other.txt", 10, 0);
        TestApp.file("../short_name_folder/image2/x.jpg", 10, 0);
        TestApp.file("../0123456789_temp_0123456789/image2/x.jpg", 10, 0);
        List<FileInfo> images = scan(FileType.IMAGE);

        assertEquals(1, images.size());
        assertTrue(images.get(0).path.endsWith("image2/a/b/deep.jpg"));
        List<FileInfo> videos = AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.VIDEO);
        assertEquals(1, videos.size());
        assertEquals(videos.get(0).path.replace(".mp4", ".jpg"), videos.get(0).thumb);
    }

    @Test
    public void looksOnOtherStoragesWhenThePrimaryHasNoUser() throws Exception {
        // Robolectric's app files folder stands for a second storage, apart from the primary one.
        String root = StorageManager.getInstance().getExternalStorageDirectories().get(0);
        File image = new File(root, "tencent/MicroMsg/" + TestApp.USER + "/image2/x.jpg");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        out.write(1);
        out.close();

        assertEquals(1, scan(FileType.IMAGE).size());
    }

    private static List<FileInfo> scan(FileType type) throws Exception {
        AlchApp.getInstance().getFileScaner().init();
        TestApp.waitForData();
        return AlchApp.getInstance().getFileScaner().getMmData().getFileList(type);
    }
}
