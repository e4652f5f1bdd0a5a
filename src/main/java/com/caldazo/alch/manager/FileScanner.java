/*
 * Scans per-user folders on external storage for images and videos on one background
 * HandlerThread, fills MmData, and reports progress and completion as events on the default
 * EventBus. init creates the worker and starts a parse. parse resets state, then on the worker it
 * lists user folders, queues one task per user folder and type, and lets doTask drain that queue
 * in time-limited slices, with directory tasks expanding into child tasks. Folder listings and
 * file size and time go through MmConfig caches. deleteFile and exportFile post to the same
 * worker, so they run between scan slices, never during one.
 */
package com.caldazo.alch.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.util.FileUtil;
import com.caldazo.alch.util.StorageManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileScanner {

    private static final String TAG = FileScanner.class.getSimpleName();
    private Handler taskHandler;
    private Thumbnails thumbnails = new Thumbnails(this);
    private MmData mmData = new MmData();
    private ParseProgress parseProgress = new ParseProgress();
    private MmConfig mmConfig = new MmConfig();
    /**
     * Time of the last SYNC_PROGRESS post, used to allow at most one post per 30 ms.
     */
    private long preNotify = 0;
    /**
     * FIFO work queue: doTask takes from the front, and parseImage and parseVideo append child
     * entries at the back.
     */
    private List<TaskInfo> tasks = new ArrayList<>();
    private List<UserInfo> userList = new ArrayList<>();
    /**
     * Set by notifyDataReady and cleared by parse, so it is false from the start of a rescan until
     * that scan finishes.
     */
    private boolean dataReady = false;

    public static class UserInfo {
        public String path;
        public long time;
    }

    public static class TaskInfo {
        public File path;
        public FileType type;
    }

    /**
     * Creates the worker only once, so repeat calls do not rescan. When data is already ready,
     * they post DATA_READY again so that newly registered subscribers receive it.
     */
    public void init() {
        if (taskHandler == null) {
            HandlerThread taskThread = new HandlerThread(TAG);
            taskThread.start();
            taskHandler = new Handler(taskThread.getLooper());
            parse();
        }
        if (dataReady) {
            notifyDataReady();
        }
    }

    /**
     * Needs init to have created taskHandler first. Flags and mmData reset on the caller's thread;
     * the scan itself starts on the worker after 300 ms, from an empty user list and task queue.
     */
    public void parse() {
        dataReady = false;
        parseProgress.reset();
        mmData.reset();
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The folder and file caches must be loaded before the first getFolderFiles or
                // getFileInfo lookup below.
                mmConfig.load();
                userList.clear();
                tasks.clear();
                // parseUser has to fill userList first, because addTask builds one task per user
                // entry.
                parseUser();
                for (FileType type : FileType.values()) {
                    addTask(type);
                }
                doTask();
            }
        }, 300);
    }

    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * Returns the live list that the worker thread fills, not a copy.
     */
    public List<UserInfo> getUserList() {
        return userList;
    }

    public Handler getTaskHandler() {
        return taskHandler;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public MmData getMmData() {
        return mmData;
    }

    public MmConfig getMmConfig() {
        return mmConfig;
    }

    /**
     * On the worker, deletes each checked file and keeps the unchecked ones in a new list that
     * replaces the old one. It then rebuilds the models and posts DATA_READY followed by
     * DELETE_COMPLETE.
     */
    public void deleteFile(final FileType fileType) {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                List<FileInfo> newFileInfos = new ArrayList<>();
                List<FileInfo> fileInfos = mmData.getFileList(fileType);
                for (FileInfo fileInfo : fileInfos) {
                    if (fileInfo.checked) {
                        FileUtil.deleteFile(fileInfo.path);
                    } else {
                        newFileInfos.add(fileInfo);
                    }
                }
                mmData.setFileList(fileType, newFileInfos);
                mmData.build();
                notifyDataReady();
                EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.DELETE_COMPLETE));
            }
        });
    }

    /**
     * Copies each checked file into the export folder under a date-prefixed name, then posts
     * EXPORT_COMPLETE. The checked flags stay set.
     */
    public void exportFile(final FileType fileType) {
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                List<FileInfo> fileInfos = mmData.getFileList(fileType);
                for (FileInfo fileInfo : fileInfos) {
                    if (fileInfo.checked) {
                        FileUtil.copyFile(fileInfo.path, MmUtil.getExportPath(fileType) + MmUtil.getExportName(fileInfo.path));
                    }
                }
                EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.EXPORT_COMPLETE));
            }
        });
    }

    /**
     * Lists candidate user folders under a fixed subpath of the given storage root. Because it
     * goes through getFolderFiles, the listing is cached.
     */
    private File[] getMicroMsgUserPaths(String sdcardPath) {
        File microMsgPath = new File(sdcardPath + "/tencent/MicroMsg/");
        return getFolderFiles(microMsgPath, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    String folderName = pathname.getName();
                    // A folder name of 21 or more characters that does not contain "temp" passes.
                    // A 20-character name is rejected.
                    return folderName.length() > 20 && !folderName.contains("temp");
                } else {
                    // This branch handles non-directories, so it always returns false and only
                    // folders are accepted.
                    return pathname.isDirectory();
                }
            }
        });
    }

    /**
     * Tries primary external storage first. Only when that yields no user folder does it try each
     * other storage root, stopping at the first one that yields any. Users are then sorted newest
     * first by folder modification time.
     */
    private void parseUser() {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File[] folders = getMicroMsgUserPaths(sdcard);
        if (folders == null || folders.length == 0) {
            List<String> storages = StorageManager.getInstance().getExternalStorageDirectories();
            for (String storage : storages) {
                // Skips the primary root, which was already tried, by comparing absolute path
                // strings.
                if (!storage.equals(sdcard)) {
                    folders = getMicroMsgUserPaths(storage);
                    if (folders != null && folders.length > 0) {
                        break;
                    }
                }
            }
        }
        if (folders != null) {
            for (File folder : folders) {
                UserInfo info = new UserInfo();
                info.time = folder.lastModified();
                info.path = folder.getAbsolutePath();
                userList.add(info);
            }
            Collections.sort(userList, new Comparator<UserInfo>() {
                // 降序
                @Override
                public int compare(UserInfo lhs, UserInfo rhs) {
                    return lhs.time == rhs.time ? 0 : (lhs.time < rhs.time ? 1 : -1);
                }
            });
        }
    }

    /**
     * A directory is expanded into one IMAGE task per entry except ".nomedia". Subfolders are
     * included, so nested folders are walked through the queue.
     */
    private void parseImage(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = getFolderFiles(path, new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !pathname.getName().equals(".nomedia");
                    }
                });
                if (files != null) {
                    for (File file : files) {
                        TaskInfo task = new TaskInfo();
                        task.type = FileType.IMAGE;
                        task.path = file;
                        tasks.add(task);
                    }
                }
            } else {
                // A plain file becomes an entry only if its name contains a dot and its size is
                // above zero.
                if (path.getName().contains(".")) {
                    FileInfo info = getFileInfo(FileType.IMAGE, path);
                    if (info.size > 0) {
                        mmData.addFileInfo(info);
                    }
                }
            }
        }
    }

    /**
     * A directory is expanded only into entries whose name contains ".mp4", so subfolders without
     * that in their name are not descended into. A plain file becomes an entry when its size is
     * above zero.
     */
    private void parseVideo(TaskInfo task) {
        if (task.path.exists()) {
            if (task.path.isDirectory()) {
                File[] files = getFolderFiles(task.path, new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().contains(".mp4");
                    }
                });
                if (files != null) {
                    for (File file : files) {
                        TaskInfo newTask = new TaskInfo();
                        newTask.type = task.type;
                        newTask.path = file;
                        tasks.add(newTask);
                    }
                }
            } else {
                FileInfo info = getFileInfo(task.type, task.path);
                if (info.size > 0) {
                    mmData.addFileInfo(info);
                }
            }
        }
    }

    /**
     * Reuses a cached listing while the folder's lastModified still matches the cached time.
     * Otherwise it lists the folder with the filter and caches the result. A null listing, for
     * example from an unreadable folder, is not cached.
     */
    private File[] getFolderFiles(File path, FileFilter fileFilter) {
        MmConfig.FolderItem fileCacheFolder = mmConfig.getFolder(path);
        File[] files;
        if (fileCacheFolder != null) {
            files = fileCacheFolder.files;
        } else {
            files = path.listFiles(fileFilter);
            if (files != null) {
                MmConfig.FolderItem folderItem = new MmConfig.FolderItem();
                folderItem.time = path.lastModified();
                folderItem.files = files;
                mmConfig.cacheFolder(path, folderItem);
            }
        }
        return files;
    }

    /**
     * Takes size and time from the file cache when the absolute path is present. Otherwise it
     * reads them from disk and caches them.
     */
    private FileInfo getFileInfo(FileType fileType, File path) {
        FileInfo fileInfo = new FileInfo();
        MmConfig.FileItem fileCacheFile = mmConfig.getFile(path);
        if (fileCacheFile != null) {
            fileInfo.size = fileCacheFile.size;
            fileInfo.time = fileCacheFile.time;
            fileInfo.path = path.getAbsolutePath();
        } else {
            fileInfo.time = path.lastModified();
            fileInfo.size = FileUtil.getFileSize(path);
            fileInfo.path = path.getAbsolutePath();
            mmConfig.cacheFile(path, fileInfo.time, fileInfo.size);
        }
        if (fileType == FileType.VIDEO) {
            // The thumbnail path is the video path with ".mp4" replaced by ".jpg", so "/x/a.mp4"
            // gives "/x/a.jpg". Every occurrence in the path is replaced.
            fileInfo.thumb = fileInfo.path.replace(".mp4", ".jpg");
        }
        fileInfo.type = fileType;
        return fileInfo;
    }

    /**
     * Queues, for each user, the top-level folder for this type ("/image2" or "/video"). A missing
     * folder is not queued, and any other type leaves the path null and is skipped.
     */
    private void addTask(FileType type) {
        for (UserInfo userInfo : userList) {
            String userPath = userInfo.path;
            TaskInfo task = new TaskInfo();
            task.type = type;
            switch (type) {
                case IMAGE:
                    task.path = new File(userPath + "/image2");
                    break;
                case VIDEO:
                    task.path = new File(userPath + "/video");
                    break;
            }
            if (task.path != null && task.path.isDirectory()) {
                tasks.add(task);
            }
        }
    }

    /**
     * Runs one slice of at most 3000 tasks or about one second, then reposts itself while work
     * remains. This lets deleteFile, exportFile or other posted runnables run between slices.
     */
    private void doTask() {
        taskHandler.post(new Runnable() {

            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                long cur;
                for (int i = 0; i < 3000; i++) {
                    if (!tasks.isEmpty()) {
                        TaskInfo task = tasks.get(0);
                        tasks.remove(0);
                        switch (task.type) {
                            case IMAGE:
                                parseImage(task.path);
                                break;
                            case VIDEO:
                                parseVideo(task);
                                break;
                        }
                    }
                    // Completion order: final progress event, then sort and model build, then
                    // DATA_READY, then saving the cache. The UI is told about data only once the
                    // models exist.
                    if (tasks.isEmpty()) {
                        // 数据同步完成
                        notifySyncProgress();
                        mmData.build();
                        notifyDataReady();
                        mmConfig.save();
                        return;
                    }
                    cur = System.currentTimeMillis();
                    // After 1000 ms the slice stops and is reposted. Between 100 ms and 1000 ms,
                    // each task also tries a throttled progress post.
                    if (cur > begin + 1000) {
                        break;
                    } else if (cur > begin + 100) {
                        // 通知进度更新
                        notifySyncProgress();
                    }
                }
                if (!tasks.isEmpty()) {
                    notifySyncProgress();
                    doTask();
                }
            }
        });
    }


    /**
     * Progress is derived from the remaining queue size. Posts are throttled to one per 30 ms,
     * except that a value of 100 or more is always posted, so the final 100% is never dropped.
     */
    private void notifySyncProgress() {
        int image = mmData.getFileListCount(FileType.IMAGE);
        int video = mmData.getFileListCount(FileType.VIDEO);
        parseProgress.setTaskCount(tasks.size());
        long cur = System.currentTimeMillis();
        if (parseProgress.getProgress() >= 100 || cur > preNotify + 30) {
            EventBusHelper.SyncProgress data = new EventBusHelper.SyncProgress(parseProgress.getProgress(), image, video);
            EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.SYNC_PROGRESS, data));
            preNotify = cur;
        }
    }

    private void notifyDataReady() {
        dataReady = true;
        EventBus.getDefault().post(new EventBusHelper.Event(EventBusHelper.Type.DATA_READY));
    }

}
