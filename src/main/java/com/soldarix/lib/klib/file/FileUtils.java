package com.soldarix.lib.klib.file;

import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A short size text: bytes below 1 KB as a whole number ("512 B"), larger sizes with one
     * decimal in the largest unit of 1024 ("1.2 MB").
     */
    public static String createFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " " + UNITS[0];
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
