/*
 * Formats durations as minutes and seconds, and byte counts as B, KB or MB. Locale.US makes the
 * decimal point always a dot.
 */
package com.lanvalio.hongjie.wenxiong.utils;

import java.util.Locale;

public class FormatUtil {

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        // For example, 125999 ms gives 125 s, shown as "02:05"; the part of a second is dropped.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes as B, KB or MB with one decimal.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }
}
