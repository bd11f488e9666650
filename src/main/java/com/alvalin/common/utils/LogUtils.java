package com.alvalin.common.utils;

import android.util.Log;

/**
 * The SDK's log, written only in debug mode.
 */
public class LogUtils {

    private static final String TAG = "AlvaLinSDK";

    private static boolean debug;

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public static void e(String message) {
        if (debug) {
            Log.e(TAG, message);
        }
    }
}
