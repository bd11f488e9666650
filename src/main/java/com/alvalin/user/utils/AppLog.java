/*
 * Writes debug lines to Logcat under one fixed tag.
 */
package com.alvalin.user.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLog {

    private static final String TAG = "AlvaLin";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
