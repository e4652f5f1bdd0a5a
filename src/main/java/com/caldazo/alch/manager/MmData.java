/*
 * Holds the scanned image and video FileInfo lists and the display models built from them. The
 * scanner adds entries with addFileInfo, then build sorts each list newest first and regroups it
 * into per-day models: a title, then containers of up to three files, with dividers between days.
 * select and cancelSelect set the checked flags that FileScanner's deleteFile and exportFile read.
 * Getters return the live lists.
 */
package com.caldazo.alch.manager;

import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MmData {

    /**
     * Milliseconds in one day. Dividing a timestamp by this gives a day index counted from the
     * epoch in UTC.
     */
    private static final long MILLISECONDS_OF_DAY = 86400000;
    private List<FileInfo> imageList = new ArrayList<>();
    private List<FileInfo> videoList = new ArrayList<>();
    private List<MmModel> imageModel = new ArrayList<>();
    private List<MmModel> videoModel = new ArrayList<>();

    /**
     * Clears the file lists in place. The models keep their old content until the next build.
     */
    public void reset() {
        for (FileType fileType : FileType.values()) {
            List<FileInfo> fileInfos = getFileList(fileType);
            if (fileInfos != null) {
                fileInfos.clear();
            }
        }
    }

    public List<MmModel> getModel(FileType type) {
        List<MmModel> models = null;
        switch (type) {
            case IMAGE:
                models = imageModel;
                break;
            case VIDEO:
                models = videoModel;
                break;
        }
        return models;
    }

    /**
     * Returns null for any type other than IMAGE or VIDEO.
     */
    public List<FileInfo> getFileList(FileType type) {
        List<FileInfo> fileList = null;
        switch (type) {
            case IMAGE:
                fileList = imageList;
                break;
            case VIDEO:
                fileList = videoList;
                break;
        }
        return fileList;
    }

    /**
     * Replaces the list reference, so a caller still holding the old list no longer sees updates.
     */
    public void setFileList(FileType type, List<FileInfo> fileInfos) {
        switch (type) {
            case IMAGE:
                imageList = fileInfos;
                break;
            case VIDEO:
                videoList = fileInfos;
                break;
        }
    }

    /**
     * Returns null when the position is past the end of the list.
     */
    public FileInfo getFileInfo(FileType type, int position) {
        FileInfo info = null;
        switch (type) {
            case IMAGE:
                if (position < imageList.size()) {
                    info = imageList.get(position);
                }
                break;
            case VIDEO:
                if (position < videoList.size()) {
                    info = videoList.get(position);
                }
                break;
        }
        return info;
    }

    public int getFileListCount(FileType type) {
        List<FileInfo> fileInfos = getFileList(type);
        return fileInfos != null ? fileInfos.size() : 0;
    }

    public void addFileInfo(FileInfo fileInfo) {
        List<FileInfo> fileInfos = getFileList(fileInfo.type);
        if (fileInfos != null) {
            fileInfos.add(fileInfo);
        }
    }

    /**
     * Sorting must come first, because buildModelByTime groups files by detecting a change of day
     * between neighbouring entries.
     */
    public void build() {
        sortFileList();
        buildModel();
    }

    private void sortFileList() {
        for (FileType type : FileType.values()) {
            MmUtil.sortByTime(getFileList(type));
        }
    }

    private void buildModel() {
        for (FileType fileType : FileType.values()) {
            updateModel(fileType, buildModelByTime(fileType));
        }
    }

    private void updateModel(FileType type, List<MmModel> models) {
        switch (type) {
            case IMAGE:
                imageModel = models;
                break;
            case VIDEO:
                videoModel = models;
                break;
        }
    }

    /**
     * Walks the list newest first. Each new day index emits a title stamped at that day's UTC
     * midnight plus a first container. Later files of the same day fill containers of three.
     * Example: four files on day D and one on day D-1 give title, [3], [1], extra model, divider,
     * title, [1].
     */
    private List<MmModel> buildModelByTime(FileType type) {
        List<FileInfo> fileInfos = getFileList(type);
        List<MmModel> models = new ArrayList<>();
        boolean youmiShown = false;

        long lastDay = 0;
        long current;
        MmModel container = null;
        for (FileInfo fileInfo : fileInfos) {
            current = fileInfo.time / MILLISECONDS_OF_DAY;
            if (current != lastDay) {
                lastDay = current;
                if (!models.isEmpty()) {
                    // The extra YOUMI_AD model is inserted once, before the first divider only.
                    if (!youmiShown) {
                        MmModel youmiAd = new MmModel(MmModel.Type.YOUMI_AD);
                        models.add(youmiAd);
                        youmiShown = true;
                    }
                    MmModel divider = new MmModel(MmModel.Type.DIVIDER);
                    models.add(divider);
                }
                MmModel title = new MmModel(MmUtil.getModelType(type, true));
                title.timeStamp = current * MILLISECONDS_OF_DAY;
                models.add(title);

                container = new MmModel(MmUtil.getModelType(type, false));
                container.contents.add(fileInfo);
                models.add(container);
            } else {
                // Starts a new container once the current one already holds three files.
                if (container == null || container.contents.size() == 3) {
                    container = new MmModel(MmUtil.getModelType(type, false));
                    container.contents.add(fileInfo);
                    models.add(container);
                } else {
                    container.contents.add(fileInfo);
                }
            }
        }
        return models;
    }

    /**
     * Marks every file whose time lies in [begin, begin + one day). The loop stops at the first
     * file older than begin, which is correct only for a list sorted newest first by build.
     */
    public void select(FileType type, long begin) {
        long end = begin + MILLISECONDS_OF_DAY;
        List<FileInfo> fileInfos = getFileList(type);
        for (FileInfo fileInfo : fileInfos) {
            if (fileInfo.time < begin) {
                break;
            }
            if (fileInfo.time < end) {
                fileInfo.checked = true;
            }
        }
        EventBus.getDefault().post(new EventBusHelper.Event(MmUtil.getDataChangeEventType(type)));
    }

    /**
     * Clears the flags without posting a data-change event, unlike select.
     */
    public void cancelSelect(FileType type) {
        List<FileInfo> infos = getFileList(type);
        for (FileInfo info : infos) {
            info.checked = false;
        }
    }

}
