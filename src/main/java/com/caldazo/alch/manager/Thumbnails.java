/*
 * Loads thumbnails one at a time in the background and keeps finished ones in memory. A cache miss
 * in getThumbnail returns null and queues the path. doTask then hands one path at a time to the
 * scanner's task handler, which reads the disk cache or builds and saves a new thumbnail. The
 * result comes back over EventBus to onEventMainThread, which stores the bitmap, clears the busy
 * flag and starts the next queued path. Callers are expected to ask again once THUMBNAIL_READY has
 * been posted.
 */
package com.caldazo.alch.manager;

import android.graphics.Bitmap;

import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Thumbnails {
    private static final String TAG = Thumbnails.class.getSimpleName();
    private FileScanner scanner;
    /**
     * Finished bitmaps keyed by source path. An entry stays until freeThumbnails removes and
     * recycles it.
     */
    private Map<String, Bitmap> bitmapMap = new HashMap<>();
    /**
     * Paths waiting to be loaded, taken from the front in request order.
     */
    private List<String> tasks = new ArrayList<>();
    /**
     * True while one load is in flight, so loads never overlap. Only onEventMainThread sets it
     * back to false.
     */
    private boolean working = false;
    private String cacheFolder;

    public Thumbnails(FileScanner scanner) {
        this.scanner = scanner;
        EventBus.getDefault().register(this);
        cacheFolder = MmUtil.getCachePath() + "/thumbnail/";
        File file = new File(cacheFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public Bitmap getThumbnail(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            if (bitmapMap.containsKey(path)) {
                bitmap = bitmapMap.get(path);
            } else {
                // Only bitmapMap is checked, so a path requested twice before its load finishes is
                // queued twice.
                tasks.add(path);
                doTask();
            }
        }
        return bitmap;
    }

    public void freeThumbnails(String path) {
        if (bitmapMap.containsKey(path)) {
            Bitmap bitmap = bitmapMap.get(path);
            if (bitmap != null) {
                // Recycling frees the pixel memory, so any view still holding this bitmap must
                // stop drawing it.
                bitmap.recycle();
            }
            bitmapMap.remove(path);
        }
        if (tasks.contains(path)) {
            // List.remove(Object) drops only the first queued copy of a duplicated path.
            tasks.remove(path);
        }
    }

    private void doTask() {
        if (working) {
            return;
        }
        if (tasks.isEmpty()) {
            working = false;
            return;
        }

        final String path = tasks.remove(0);
        working = true;
        scanner.getTaskHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cached thumbnails are keyed by the hash of the source path
                String thumbnailPath = cacheFolder + path.hashCode();
                Bitmap bitmap;
                // The cache file name is the path's hashCode, which can be negative, giving a name
                // such as "-1234".
                if (FileUtil.exists(thumbnailPath)) {
                    bitmap = BitmapUtil.loadBitmapFromFile(thumbnailPath);
                } else {
                    bitmap = BitmapUtil.buildThumbnailFromFile(path);
                    // A freshly built thumbnail is written to disk so that later requests load it
                    // from the cache.
                    BitmapUtil.saveBitmapToFile(bitmap, thumbnailPath);
                }
                EventBusHelper.Thumbnail data = new EventBusHelper.Thumbnail(path, bitmap);
                EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.THUMBNAIL_READY, data));
            }
        });
    }

    public void onEventMainThread(EventBusHelper.Event event) {
        EventBusHelper.Thumbnail data;
        switch (event.type) {
            case THUMBNAIL_READY:
                data = (EventBusHelper.Thumbnail) event.obj;
                bitmapMap.put(data.path, data.bitmap);
                // Clearing the flag before doTask is what lets the next queued path start; without
                // it the queue would stall after one load.
                working = false;
                doTask();
                break;
        }
    }
}
