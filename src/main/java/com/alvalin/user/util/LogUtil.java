/*
 * Sends debug messages to AppLog; a null message is logged as the text null.
 */
package com.alvalin.user.util;

import com.alvalin.user.utils.AppLog;

/**
 * The app's debug log, written through AppLog.
 */
public class LogUtil {

    public static void log(String message) {
        AppLog.debug(String.valueOf(message));
    }
}
