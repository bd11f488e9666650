package com.alvalin.user.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils2 {

    private static final String TAG = "AlvaLin";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
