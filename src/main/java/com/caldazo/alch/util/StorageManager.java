/*
 * A lazily created singleton that takes the app's external files folders, one per available
 * volume, and cuts each one at the app data folder to get that volume's root.
 */
package com.caldazo.alch.util;

import com.caldazo.alch.AlchApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the root of every external storage the app can see, from its per-storage files folders.
 */
public class StorageManager {

    private static final String APP_FOLDER = "/Android/data/";

    private static StorageManager instance;

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public List<String> getExternalStorageDirectories() {
        List<String> storages = new ArrayList<>();
        for (File dir : AlchApp.getInstance().getExternalFilesDirs(null)) {
            // getExternalFilesDirs gives null for a volume that isn't available right now, and
            // such entries are skipped.
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf(APP_FOLDER);
                // For example, /storage/emulated/0/Android/data/pkg/files becomes
                // /storage/emulated/0. A path without the folder, or one that starts with it
                // (index 0), is kept whole.
                storages.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return storages;
    }
}
