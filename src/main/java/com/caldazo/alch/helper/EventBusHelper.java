/*
 * Holds the value types for app events. An Event pairs a Type tag with an untyped payload, while
 * Thumbnail and SyncProgress are payload holders: one pairs a bitmap with its file path, and the
 * other carries a percentage plus image and video counts.
 */
package com.caldazo.alch.helper;

import android.graphics.Bitmap;

public class EventBusHelper {

    public static class Thumbnail {
        public String path;
        public Bitmap bitmap;

        public Thumbnail(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }
    }

    public static enum Type {
        DATA_READY,
        SYNC_PROGRESS,
        IMAGE_DATA_CHANGE,
        VIDEO_DATA_CHANGE,
        THUMBNAIL_READY,
        IMAGE_SELECT_MODE,
        VIDEO_SELECT_MODE,
        DELETE_COMPLETE,
        EXPORT_COMPLETE,
        SCAN_PROGRESS,
        SCAN_COMPLETE,
        CLEAN_COMPLETE;
    }

    public static class Event {
        public Type type;
        /**
         * Has no fixed type, so receivers must cast it according to type. It is null when the
         * one-argument constructor is used.
         */
        public Object obj;

        public Event(Type type) {
            // Delegates with a null payload for events that carry only their type.
            this(type, null);
        }

        public Event(Type type, Object obj) {
            this.type = type;
            this.obj = obj;
        }

    }

    public static class SyncProgress {
        public int percent;
        public int image;
        public int video;

        public SyncProgress(int percent, int image, int video) {
            this.percent = percent;
            this.image = image;
            this.video = video;
        }
    }
}
