/*
 * Keeps in-memory caches, keyed by absolute path, of folder listings and of file size and
 * modification time, so FileScanner can skip re-listing folders and re-reading file metadata
 * across scans.
 */
package com.caldazo.alch.manager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public class MmConfig {

    private static final String KEY_FOLDER_CACHE = "key_folder_cache";
    private static final String KEY_FILE_CACHE = "key_file_cache";
    private static final String KEY_FOLDER_CACHE_COUNT = "key_folder_cache_count";
    private static final String KEY_FILE_CACHE_COUNT = "key_file_cache_count";
    private static final String PREF = "pref_folder_file_cache";
    private static final int COUNT_PER_CACHE = 1000;
    private Preferences preferences;
    private Map<String, FolderItem> folderCache = new HashMap<>();
    private Map<String, FileItem> fileCache = new HashMap<>();

    public static class FolderItem {
        public long time;
        public File[] files;
    }

    public static class FileItem {
        long time;
        long size;
        public FileItem(long time, long size) {
            this.time = time;
            this.size = size;
        }
    }

    public void load() {
    }

    public void save() {
    }

    /**
     * Returns the cached listing only while the folder exists and its lastModified equals the
     * cached time. Any change to the folder makes it return null, which triggers a fresh listing.
     */
    public FolderItem getFolder(File path) {
        FolderItem folderItem = folderCache.get(path.getAbsolutePath());
        if (folderItem != null && path.exists()) {
            long time = path.lastModified();
            if (time == folderItem.time) {
                return folderItem;
            }
        }
        return null;
    }

    public void cacheFolder(File path, FolderItem folderItem) {
        folderCache.put(path.getAbsolutePath(), folderItem);
    }

    /**
     * Unlike getFolder, this returns the cached size and time without checking the file on disk
     * again.
     */
    public FileItem getFile(File path) {
        return fileCache.get(path.getAbsolutePath());
    }

    public void cacheFile(File path, long time, long size) {
        fileCache.put(path.getAbsolutePath(), new FileItem(time, size));
    }
}
