/*
 * Holds one media file's path, selection flag, size, time, thumbnail key and type.
 */
package com.caldazo.alch.model;

public class FileInfo {
    public String path;
    public boolean checked;
    public long size;
    public long time;
    public String thumb;
    public FileType type;
}
