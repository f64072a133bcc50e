/*
 * Size and clearing both walk the same two folders.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's caches (internal cache folder and, when mounted, the external
 * one).
 */
public class ZejuUtils {

    /**
     * Adds the external cache only when external storage is mounted. The total is then formatted
     * by formatSize.
     */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += sizeOf(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Empties both cache folders but keeps the folders themselves.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A file counts its length and a folder the sum of its children. A missing path, or a folder
     * whose listing returns null, counts 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Removes children depth-first, so each subfolder is already empty when its own delete runs.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /** e.g. 0K, 512B, 12.50KB, 3.20MB, 1.05GB. */
    static String formatSize(long bytes) {
        if (bytes == 0) {
            return "0K";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        // Divides by 1024 at each step and prints two decimals with a US locale, so the decimal
        // point is always a dot. For example, 1536 gives 1.50KB, 1023 gives 1023B and 5242880
        // gives 5.00MB.
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
