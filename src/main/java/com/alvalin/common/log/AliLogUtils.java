package com.alvalin.common.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's error log of one project app: each entry (step, content, the chip's public data and
 * where it was raised) stays on the device in the system log.
 */
public class AliLogUtils {
    private static final String TAG = "AlvaLinSDKError";
    private final String projectAppId;

    private AliLogUtils(String projectAppId) {
        this.projectAppId = projectAppId;
    }

    public static AliLogUtils getInstance(Context context, String projectAppId) {
        return new AliLogUtils(projectAppId);
    }

    /**
     * The caller of the method that asks for it.
     */
    public static StackTraceElement getCurrentStackTraceElement() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        return elements.length > 3 ? elements[3] : null;
    }

    public static StackTraceElement getStackTraceElementFromThrowable(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        return elements.length > 0 ? elements[0] : null;
    }

    public void uploadParaCheckLog(String step, String content, StackTraceElement source, String extra) {
        uploadParaCheckLog(step, content, "", source, extra);
    }

    public void uploadParaCheckLog(String step, String content, String hexData, StackTraceElement source, String extra) {
        Log.w(TAG, "project=" + projectAppId + " step=" + step + " content=" + content
                + " data=" + hexData + " source=" + source + (extra == null ? "" : " extra=" + extra));
    }
}
