package com.alvalin.common.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtils {

    private static final String TAG = "AlvaLinSDK";
    private static boolean debug;

    /**
     * The SDK's debug mode: only then are its messages logged.
     */
    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void e(String message) {
        if (debug) {
            Log.e(TAG, message);
        }
    }
}
