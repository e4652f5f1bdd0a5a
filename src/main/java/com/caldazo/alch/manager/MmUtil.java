/*
 * Static helpers for export and cache paths, date formatting and parsing, mapping between
 * FileType, MmModel.Type and EventBusHelper event types, and a newest-first sort by time. The root
 * and cache paths are computed lazily on first use and kept in static fields.
 */
package com.caldazo.alch.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class MmUtil {

    private static String rootPath;
    private static String cachePath;

    /**
     * Built on first call from the external storage directory and ends with a slash, so the export
     * paths can append subfolder names directly.
     */
    public static String getRootPath() {
        if (TextUtils.isEmpty(rootPath)) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            rootPath = sdcard + "/WeixinTime/";
        }
        return rootPath;
    }

    public static String getExportPath(FileType fileType) {
        return fileType == FileType.IMAGE ? getRootPath() + "Image/" : getRootPath() + "Video/";
    }

    /**
     * Prefixes the source file's last-modified time in the yyyy_MM_dd_HH_mm_ss pattern. "a.jpg"
     * becomes "<timestamp>_a.jpg", which keeps exports sortable and avoids clashes between equal
     * names.
     */
    public static String getExportName(String path) {
        File file = new File(path);
        return getDateFileName(file.lastModified()) + "_" + file.getName();
    }

    /**
     * Falls back to the root path when the app has no external cache directory.
     */
    public static String getCachePath() {
        if (TextUtils.isEmpty(cachePath)) {
            File cache = AlchApp.getInstance().getExternalCacheDir();
            if (cache != null) {
                cachePath = cache.getAbsolutePath();
            } else {
                cachePath = getRootPath();
            }
        }
        return cachePath;
    }

    /**
     * Formats year, month and day with two-digit month and day in the default time zone. The
     * Formatter is created with Locale.CHINA.
     */
    public static String getDateShowName(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        Formatter formatter = new Formatter(Locale.CHINA);
        return formatter.format("%1$tY年%1$tm月%1$td日", cal).toString();
    }

    /**
     * Produces 24-hour HH:mm:ss in the default time zone, with each part zero-padded.
     */
    public static String getDayTime(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        return convert2XX(hour) + ":" + convert2XX(minute) + ":" + convert2XX(second);
    }

    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    public static String convert2XX(int num) {
        return num < 10 ? ("0" + num) : String.valueOf(num);
    }

    public static String getDateFileName(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return formatter.format(date);
    }

    /**
     * Reverses getDateFileName. It returns 0 when the string does not match the pattern.
     */
    public static long getDateTime(String str) {
        long time = 0;
        try {
            Date date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(str);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns null for model types other than images, videos and their titles.
     */
    public static FileType getFileType(MmModel.Type modelType) {
        FileType type = null;
        switch (modelType) {
            case IMAGE:
            case TITLE_IMAGE:
                type = FileType.IMAGE;
                break;
            case VIDEO:
            case TITLE_VIDEO:
                type = FileType.VIDEO;
                break;
        }
        return type;
    }

    public static MmModel.Type getModelType(FileType fileType, boolean title) {
        MmModel.Type type = null;
        switch (fileType) {
            case IMAGE:
                type = title ? MmModel.Type.TITLE_IMAGE : MmModel.Type.IMAGE;
                break;
            case VIDEO:
                type = title ? MmModel.Type.TITLE_VIDEO : MmModel.Type.VIDEO;
                break;
        }
        return type;
    }

    /**
     * Any type other than IMAGE maps to the video event.
     */
    public static EventBusHelper.Type getDataChangeEventType(FileType fileType) {
        EventBusHelper.Type type = null;
        switch (fileType) {
            case IMAGE:
                type = EventBusHelper.Type.IMAGE_DATA_CHANGE;
                break;
            default:
                type = EventBusHelper.Type.VIDEO_DATA_CHANGE;
                break;
        }
        return type;
    }

    /**
     * Sorts in place, newest first. Collections.sort is stable, so files with equal times keep
     * their order.
     */
    public static void sortByTime(List<FileInfo> list) {
        Collections.sort(list, new Comparator<FileInfo>() {
            // 降序
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                return lhs.time == rhs.time ? 0 : (lhs.time < rhs.time ? 1 : -1);
            }
        });
    }

    /**
     * Returns null for types other than IMAGE and VIDEO.
     */
    public static EventBusHelper.Type getSelectMode(FileType fileType) {
        EventBusHelper.Type type = null;
        switch (fileType) {
            case IMAGE:
                type = EventBusHelper.Type.IMAGE_SELECT_MODE;
                break;
            case VIDEO:
                type = EventBusHelper.Type.VIDEO_SELECT_MODE;
                break;
        }
        return type;
    }

}
