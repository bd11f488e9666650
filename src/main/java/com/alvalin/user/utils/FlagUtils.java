/*
 * Answers whether the start checks for a newer version, which is always yes, and whether an active
 * network connection exists.
 */
package com.alvalin.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Switches and states the screens ask about.
 */
public class FlagUtils {

    /**
     * The start checks for a newer version.
     */
    public static boolean isCheckVersionEnabled() {
        return true;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline.
        return info != null && info.isConnected();
    }
}
