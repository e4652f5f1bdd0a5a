/*
 * Checks FileUtil's size formatting, its recursive delete with and without a name filter, and its
 * file copy, using real files in a JUnit temporary folder that is removed after each test.
 */
package com.caldazo.alch.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FilenameFilter;

import static org.junit.Assert.*;

public class FileUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void formatsSizesInTheLargestFittingUnit() {
        // Two decimals in every case: 1536 / 1024 = 1.5 gives 1.50KB, and units stop at GB, so
        // 2048 GB stays 2048.00GB.
        assertEquals("0.00B", FileUtil.FormetFileSize(0));
        assertEquals("1023.00B", FileUtil.FormetFileSize(1023));
        assertEquals("1.50KB", FileUtil.FormetFileSize(1536));
        assertEquals("1.00MB", FileUtil.FormetFileSize(1024 * 1024));
        assertEquals("2048.00GB", FileUtil.FormetFileSize(2048L * 1024 * 1024 * 1024));
    }

    @Test
    public void deletePathKeepsAcceptedEntriesAndTheirFolders() throws Exception {
        File root = temp.newFolder("root");
        File kept = new File(root, "a/keep.txt");
        File gone = new File(root, "a/gone.txt");
        File goneFolder = new File(root, "b/c");
        kept.getParentFile().mkdirs();
        goneFolder.mkdirs();
        assertTrue(kept.createNewFile() && gone.createNewFile() && new File(goneFolder, "d").createNewFile());

        // Only keep.txt is accepted, so folder a survives because it still holds that file, while
        // b and everything under it go because nothing inside matched.
        FileUtil.deletePath(root.getPath(), new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.equals("keep.txt");
            }
        });
        assertTrue(kept.exists());
        assertFalse(gone.exists() || new File(root, "b").exists());

        // Without a filter the root folder itself is deleted too.
        FileUtil.deletePath(root.getPath());
        assertFalse(root.exists());
    }

    @Test
    public void copyFileMakesTheTargetFoldersAndFailsOnAMissingSource() throws Exception {
        File from = temp.newFile("from");
        File to = new File(temp.getRoot(), "x/y/to");
        // The missing x/y parent folders are created for the target, and a source that does not
        // exist returns false rather than throwing.
        assertTrue(FileUtil.copyFile(from.getPath(), to.getPath()));
        assertTrue(to.exists());
        assertFalse(FileUtil.copyFile(new File(temp.getRoot(), "missing").getPath(), to.getPath()));
    }
}
