/*
 * Measures and deletes cache folders under the external storage app directory, split into five
 * categories. scan queues the root folders and a single background handler drains that queue in
 * timed batches. Directories expand into their children, and file lengths are added to
 * per-category byte totals. Progress and completion are announced over EventBus. clean later
 * deletes the enabled categories and reports the totals from the last scan. init must run before
 * scan or clean, because it creates the handler and the queue.
 */
package com.caldazo.alch.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class TrashScanner {
    private static final String TAG = FileScanner.class.getSimpleName();

    private static final String MM_CACHE_1 = "Cache/";
    private static final String MM_CACHE_2 = "CheckResUpdate/";
    private static final String MM_CACHE_3 = "WebviewCache/";
    private static final String MM_CACHE_4 = "xlog/";

    private static final String FRIEND_CACHE_1 = "/sns/";
    private static final String FRIEND_CACHE_2 = "/sfs/";

    private static final String FAV_CACHE_1 = "/favorite/";

    private static final String AVATAR_CACHE_1 = "/avatar/";

    private static final String MEDIA_CACHE_1 = "/image/";
    private static final String MEDIA_CACHE_2 = "/music/";

    /**
     * Decides which byte total a file's length is added to. Children found while scanning inherit
     * their parent's type.
     */
    private enum ScanType {MM_CACHE, FRIEND_CACHE, FAV_CACHE, AVATOR_CACHE, MEDIA_CACHE}

    private static class TaskInfo {
        public ScanType type;
        public File path;

        public TaskInfo(ScanType type, File path) {
            this.type = type;
            this.path = path;
        }
    }

    /**
     * Single background thread created once by init. Scan batches and clean run in sequence on it.
     */
    private Handler taskHandler;
    /**
     * Work queue shared by scan and the batches. Expanded directories append their children at the
     * end.
     */
    private List<TaskInfo> tasks;
    private ParseProgress parseProgress = new ParseProgress();
    /**
     * Byte totals from the current or last scan. clean adds them into its report and zeroes them.
     */
    private long mmSize = 0;
    private long friendSize = 0;
    private long favSize = 0;
    private long avatorSize = 0;
    private long mediaSize = 0;
    private boolean running = false;
    /**
     * These flags choose which categories clean deletes. All default to true until a setter
     * changes them.
     */
    private boolean mmCache = true;
    private boolean friendCache = true;
    private boolean avatorCache = true;
    private boolean mediaCache = true;
    private boolean favCache = true;

    /**
     * Calling init again keeps the existing thread but replaces the queue and resets the running
     * flag.
     */
    public void init() {
        if (taskHandler == null) {
            HandlerThread taskThread = new HandlerThread(TAG);
            taskThread.start();
            taskHandler = new Handler(taskThread.getLooper());
        }
        tasks = new ArrayList<>();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setMediaCache(boolean mediaCache) {
        this.mediaCache = mediaCache;
    }

    public void setMmCache(boolean mmCache) {
        this.mmCache = mmCache;
    }

    public void setFriendCache(boolean friendCache) {
        this.friendCache = friendCache;
    }

    public void setAvatorCache(boolean avatorCache) {
        this.avatorCache = avatorCache;
    }

    public void setFavCache(boolean favCache) {
        this.favCache = favCache;
    }

    /**
     * Runs on the handler after a 3000 ms delay. The reported size is the scanned total, not a
     * measurement of what was deleted. A category whose flag is false keeps its total.
     */
    public void clean() {
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long cleanSize = 0;

                // These constants have no leading slash because this path already ends in one.
                String mmPath = getMicroMsgPaths();
                if (mmCache) {
                    FileUtil.deletePath(mmPath + MM_CACHE_1);
                    FileUtil.deletePath(mmPath + MM_CACHE_2);
                    FileUtil.deletePath(mmPath + MM_CACHE_3);
                    FileUtil.deletePath(mmPath + MM_CACHE_4);

                    cleanSize += mmSize;
                    mmSize = 0;
                }

                File[] folders = getMicroMsgUserPaths();
                if (folders != null) {
                    for (File folder : folders) {
                        if (friendCache) {
                            FileUtil.deletePath(folder.getPath() + FRIEND_CACHE_1);
                            FileUtil.deletePath(folder.getPath() + FRIEND_CACHE_2, new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    if (dir.getPath().contains("/sfs/sns")) {
                                    }
                                    return false;
                                }
                            });

                            // Each total is zeroed after its first addition, so with several user
                            // folders it joins cleanSize only once.
                            cleanSize += friendSize;
                            friendSize = 0;
                        }
                        if (favCache) {
                            FileUtil.deletePath(folder.getPath() + FAV_CACHE_1);

                            cleanSize += favSize;
                            favSize = 0;
                        }
                        if (avatorCache) {
                            FileUtil.deletePath(folder.getPath() + AVATAR_CACHE_1);

                            cleanSize += avatorSize;
                            avatorSize = 0;
                        }
                        if (mediaCache) {
                            FileUtil.deletePath(folder.getPath() + MEDIA_CACHE_1);
                            FileUtil.deletePath(folder.getPath() + MEDIA_CACHE_2);

                            cleanSize += mediaSize;
                            mediaSize = 0;
                        }
                    }
                }

                // The event's payload is the summed byte count, a long.
                EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.CLEAN_COMPLETE, cleanSize));
            }
        }, 3000);
    }

    /**
     * A call made while a scan is running is ignored. Otherwise totals, progress and the queue are
     * reset before the roots are queued.
     */
    public void scan() {
        if (running) {
            return;
        }

        mmSize = 0;
        friendSize = 0;
        favSize = 0;
        avatorSize = 0;
        mediaSize = 0;
        running = true;
        parseProgress.reset();
        tasks.clear();

        String mmPath = getMicroMsgPaths();
        // Four app-level roots come first. Each user folder then adds six more, so two user
        // folders give 4 + 12 = 16 starting entries.
        tasks.add(new TaskInfo(ScanType.MM_CACHE, new File(mmPath + MM_CACHE_1)));
        tasks.add(new TaskInfo(ScanType.MM_CACHE, new File(mmPath + MM_CACHE_2)));
        tasks.add(new TaskInfo(ScanType.MM_CACHE, new File(mmPath + MM_CACHE_3)));
        tasks.add(new TaskInfo(ScanType.MM_CACHE, new File(mmPath + MM_CACHE_4)));

        File[] folders = getMicroMsgUserPaths();
        if (folders != null) {
            for (File folder : folders) {
                // Per-user constants start with a slash because File.getPath() has no trailing
                // one.
                tasks.add(new TaskInfo(ScanType.FRIEND_CACHE, new File(folder.getPath() + FRIEND_CACHE_1)));
                tasks.add(new TaskInfo(ScanType.FRIEND_CACHE, new File(folder.getPath() + FRIEND_CACHE_2)));
                tasks.add(new TaskInfo(ScanType.FAV_CACHE, new File(folder.getPath() + FAV_CACHE_1)));
                tasks.add(new TaskInfo(ScanType.AVATOR_CACHE, new File(folder.getPath() + AVATAR_CACHE_1)));
                tasks.add(new TaskInfo(ScanType.MEDIA_CACHE, new File(folder.getPath() + MEDIA_CACHE_1)));
                tasks.add(new TaskInfo(ScanType.MEDIA_CACHE, new File(folder.getPath() + MEDIA_CACHE_2)));
            }
        }
        doTask();
    }

    private String getMicroMsgPaths() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return sdcardPath + "/tencent/MicroMsg/";
    }

    private File[] getMicroMsgUserPaths() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File microMsgPath = new File(sdcardPath + "/tencent/MicroMsg/");
        // listFiles returns null when the directory is absent or unreadable, which both callers
        // check for.
        return microMsgPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    String folderName = pathname.getName();
                    // Per-user folders have long names; temp folders are skipped.
                    return (folderName.length() > 20) && !folderName.contains("temp");
                } else {
                    return pathname.isDirectory();
                }
            }
        });
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public long getMmSize() {
        return mmSize;
    }

    public long getFriendSize() {
        return friendSize;
    }

    public long getFavSize() {
        return favSize;
    }

    public long getAvatorSize() {
        return avatorSize;
    }

    public int getProgress() {
        return parseProgress.getProgress();
    }

    /**
     * A missing path adds nothing. A directory pushes its children onto the back of the queue,
     * which makes the walk breadth-first. A file adds its length to its type's total.
     */
    private void scanTask(TaskInfo taskInfo) {
        if (taskInfo.path.exists()) {
            if (taskInfo.path.isDirectory()) {
                File[] files = taskInfo.path.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Children whose path contains "/sfs/sns" are never queued, so that
                        // subtree is left out of every total.
                        return !pathname.getPath().contains("/sfs/sns");
                    }
                });
                if (files != null) {
                    for (File file : files) {
                        tasks.add(new TaskInfo(taskInfo.type, file));
                    }
                }
            } else {
                long size = taskInfo.path.length();
                switch (taskInfo.type) {
                    case MM_CACHE:
                        mmSize += size;
                        break;
                    case FRIEND_CACHE:
                        friendSize += size;
                        break;
                    case FAV_CACHE:
                        favSize += size;
                        break;
                    case AVATOR_CACHE:
                        avatorSize += size;
                        break;
                    case MEDIA_CACHE:
                        mediaSize += size;
                        break;
                }
            }
        }
    }


    /**
     * Drains the queue on the handler in batches of at most 10 entries, then re-posts itself until
     * the queue is empty.
     */
    private void doTask() {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();

                // Process up to 10 entries per batch, yielding after a second
                for (int i = 0; i < 10; i++) {
                    // scan queues at least four roots before the first post, and a batch is
                    // re-posted only while entries remain, so the list is non-empty here.
                    TaskInfo task = tasks.get(0);
                    tasks.remove(0);
                    scanTask(task);

                    // Completion is checked after each entry. A directory that was just expanded
                    // has already refilled the queue, so it does not end the scan.
                    if (tasks.isEmpty()) {
                        notifyScanComplete();
                        return;
                    }

                    long cur = System.currentTimeMillis();
                    // Example with entries taking 300 ms each: progress is posted at 300, 600 and
                    // 900 ms, the break comes at 1200 ms, then progress is posted once more and
                    // the batch is re-posted.
                    if (cur > 1000 + begin) {
                        break;
                    } else if (cur > 100 + begin) {
                        notifyScanProgress();
                    }
                }

                if (!tasks.isEmpty()) {
                    notifyScanProgress();
                    // The 10 ms gap lets other messages on this looper, such as a pending clean,
                    // run between batches.
                    taskHandler.postDelayed(this, 10);
                }
            }
        });
    }

    private void notifyScanProgress() {
        // Stores the number of entries still queued. Because directories add children, this count
        // can rise as well as fall.
        parseProgress.setTaskCount(tasks.size());
        EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.SCAN_PROGRESS));
    }

    private void notifyScanComplete() {
        // running is cleared before posting, so a subscriber reacting to SCAN_COMPLETE sees
        // isRunning() as false.
        running = false;
        EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.SCAN_COMPLETE));
    }
}
