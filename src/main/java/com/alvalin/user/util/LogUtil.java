package com.alvalin.user.util;

import com.alvalin.user.utils.LogUtils2;

/**
 * The app's debug log, written through LogUtils2.
 */
public class LogUtil {

    public static void log(String message) {
        LogUtils2.debug(String.valueOf(message));
    }
}
