/*
 * Logs error-level messages under one fixed tag.
 */
package com.lanvalio.hongjie.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "hongjie";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
