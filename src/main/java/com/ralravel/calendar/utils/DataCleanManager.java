package com.ralravel.calendar.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The app's internal cache (its cache directory): its size and clearing it. */
public class DataCleanManager {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /** The cache's size as text: "512.0Byte" under 1 KB, else "1.50KB", "2.25MB" and so on. */
    public static String getCacheSize(Context context) {
        double size = sizeOf(context.getCacheDir());
        if (size < 1024) {
            return size + "Byte";
        }
        int unit = -1;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
    }

    /** Deletes everything in the cache directory. */
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteChildren(child);
                child.delete();
            }
        }
    }
}
