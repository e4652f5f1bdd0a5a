/*
 * Application subclass that holds process-wide state. It keeps a static reference to itself, a
 * FileScanner created lazily on first request, and a TrashScanner built up front. It also keeps
 * three select-mode flags indexed by FileType.getIndex(). Changing a flag through setSelectMode
 * posts an EventBus event, so listening fragments can react to it.
 */
package com.caldazo.alch;

import android.app.Application;
import android.content.Context;

import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.manager.FileScanner;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.alch.manager.TrashScanner;
import com.caldazo.alch.model.FileType;

import de.greenrobot.event.EventBus;

public class AlchApp extends Application {

    private static AlchApp application;

    private FileScanner scaner;
    private TrashScanner trashScanner;

    private boolean[] selectMode = new boolean[3];

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so getInstance() returns this object from here
        // on, including for code that runs during onCreate.
        application = this;

        trashScanner = new TrashScanner();

        for (int i = 0; i < 3; i++) {
            selectMode[i] = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static AlchApp getInstance() {
        return application;
    }

    public FileScanner getFileScaner() {
        if (null == scaner) {
            scaner = new FileScanner();
        }
        return scaner;
    }

    public TrashScanner getTrashScanner() {
        return trashScanner;
    }

    public boolean isSelectMode(FileType type) {
        return selectMode[type.getIndex()];
    }

    public void setSelectMode(FileType type, boolean on) {
        // The event is posted only on a real change, so setting the current value again sends
        // nothing; the event type comes from MmUtil.getSelectMode for the given file type.
        if (selectMode[type.getIndex()] != on) {
            selectMode[type.getIndex()] = on;
            EventBus.getDefault().post(new EventBusHelper.Event(MmUtil.getSelectMode(type)));
        }
    }
}
