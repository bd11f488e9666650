/*
 * Opens the private SharedPreferences file named STORE_NAME through the application context and
 * reads or writes single string values in it. ConfigStore uses the same file.
 */
package com.alvalin.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, one SharedPreferences file shared with ConfigStore.
 */
public class PreferenceUtils {

    /** Name of the SharedPreferences file. */
    public static final String STORE_NAME = "app_config";

    public static SharedPreferences getPreferences(Context context) {
        // Every context passed in resolves to the application context, so all callers share one
        // file.
        return context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk in the background, and the new value can be read at once in the
        // same process.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
