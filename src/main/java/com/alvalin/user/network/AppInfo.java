/*
 * Delegates to AppUtils.getVersion and returns its value unchanged.
 */
package com.alvalin.user.network;

import com.alvalin.user.utils.AppUtils;

/**
 * Information about the installed app.
 */
public class AppInfo {

    /**
     * Version name of the installed app.
     */
    public static String getVersionName() {
        return AppUtils.getVersion();
    }
}
