/*
 * Supplies the device language code for trade requests, either alone or as a new mutable map under
 * the key language.
 */
package com.alvalin.user.util;

import com.alvalin.user.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters that trade requests carry: the device language.
 */
public class RequestParams {

    public static String get() {
        // Example: an en_US locale gives en.
        return AppUtils.getLanguage();
    }

    /**
     * A request body holding only the language.
     */
    public static Map<String, String> create() {
        Map<String, String> params = new HashMap<>();
        params.put("language", get());
        return params;
    }
}
