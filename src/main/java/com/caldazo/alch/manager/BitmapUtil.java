package com.caldazo.alch.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final int THUMBNAIL_SIZE = 200;

    /**
     * Returns null when the file can't be decoded.
     */
    public static Bitmap buildThumbnailFromFile(String path) {
        return decodeSampled(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * Decodes the image sampled down by a power of two while it stays at least width x height;
     * null when the file can't be decoded.
     */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
