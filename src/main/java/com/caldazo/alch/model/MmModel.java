/*
 * One list row: its Type picks how the row is shown, with a timestamp, a selection flag and the
 * FileInfo items it shows.
 */
package com.caldazo.alch.model;

import java.util.ArrayList;
import java.util.List;

public class MmModel {
    public enum Type {
        IMAGE,
        VIDEO,
        TITLE_IMAGE,
        TITLE_VIDEO,
        CLEAN,
        DIVIDER,
        YOUMI_AD,
        END
    }

    public MmModel(Type type) {
        this.type = type;
    }

    public Type type;
    public long timeStamp;
    public boolean checked = false;
    public List<FileInfo> contents = new ArrayList<>();
}
