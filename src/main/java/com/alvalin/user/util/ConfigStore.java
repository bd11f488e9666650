/*
 * Reads, writes and removes string values in the settings file that PreferenceUtils opens. The
 * context comes from Utils.getApp, so Utils.init must have run before any call.
 */
package com.alvalin.user.util;

import android.content.SharedPreferences;

import com.alvalin.user.utils.PreferenceUtils;
import com.alvalin.user.utils.Utils;

/**
 * The login state (token, user JSON, name, password) in the app's one settings store, the one
 * PreferenceUtils reads and writes.
 */
public class ConfigStore {

    /**
     * The stored value, null when there is none.
     */
    public static String get(String key) {
        // A missing key gives null because null is the default passed in.
        return PreferenceUtils.getString(key, null, Utils.getApp());
    }

    public static String getString(String key) {
        return get(key);
    }

    public static void put(String key, String value) {
        PreferenceUtils.putString(key, value, Utils.getApp());
    }

    public static void remove(String[] keys) {
        // One editor removes every key and a single apply writes the result in the background; an
        // empty array changes nothing.
        SharedPreferences.Editor editor = PreferenceUtils.getPreferences(Utils.getApp()).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
