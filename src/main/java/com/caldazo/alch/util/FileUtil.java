package com.caldazo.alch.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Two decimals in the largest unit that keeps the value at or above 1, e.g. 1536 gives "1.50KB".
     */
    public static String FormetFileSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }

    public static long getFileSize(File file) {
        // length() is 0 for a missing file, so no separate exists() call is needed.
        return file.length();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Creates the target's folders first; returns false when the copy fails.
     */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deletePath(String path) {
        deletePath(path, null);
    }

    /**
     * Deletes a file, or a folder with everything under it. Entries the filter accepts are kept,
     * and so are the folders that still hold them.
     */
    public static void deletePath(String path, FilenameFilter keep) {
        deletePath(new File(path), keep);
    }

    private static void deletePath(File file, FilenameFilter keep) {
        if (keep != null && keep.accept(file.getParentFile(), file.getName())) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child, keep);
            }
        }
        file.delete();
    }
}
