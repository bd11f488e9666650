/*
 * Hands a link to whichever app handles ACTION_VIEW for it, and shows a toast instead of crashing
 * when no app can.
 */
package com.alvalin.user.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alvalin.user.R;

/**
 * Opens a link in the browser.
 */
public class UrlOpener {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, R.string.no_browser_to_open);
        }
    }
}
