package com.alvalin.common.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtils {

    private static final String TAG = "AlvaLinSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
