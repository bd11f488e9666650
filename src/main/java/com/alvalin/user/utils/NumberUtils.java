/*
 * Parses trimmed text as an int. Null, blank, non-numeric and out-of-range text such as
 * "3000000000" all give 0.
 */
package com.alvalin.user.utils;

/**
 * Number parsing that never throws.
 */
public class NumberUtils {

    /**
     * The number in the text, or 0 when it is not a number.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
