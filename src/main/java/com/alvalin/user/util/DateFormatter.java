/*
 * Formats times as text and checks emails and email QR texts. Each check first rejects null or
 * empty input and then applies Android's email pattern.
 */
package com.alvalin.user.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and the email checks of the transfer screen.
 */
public class DateFormatter {

    /** What the user's own QR code (EmailInfoActivity) puts before the email. */
    public static final String EMAIL_QR_PREFIX = "Acme:";

    /**
     * Formats a time in milliseconds with the given pattern, e.g. "yyyy.MM.dd HH:mm:ss".
     */
    public static String format(long timeMillis, String pattern) {
        // A fresh formatter is made on each call, so no formatter state is shared between threads;
        // month and day names follow the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True for the text of a user's QR code: the prefix followed by a valid email.
     */
    public static boolean isEmailQrCode(String text) {
        return text != null && text.startsWith(EMAIL_QR_PREFIX)
                && isValidEmail(text.substring(EMAIL_QR_PREFIX.length()));
    }
}
