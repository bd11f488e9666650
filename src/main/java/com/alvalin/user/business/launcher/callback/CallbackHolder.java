/*
 * Keeps one process-wide ErrorCallback in a static field and returns it through a static getter.
 */
package com.alvalin.user.business.launcher.callback;

public class CallbackHolder {

    private static ErrorCallback errorCallback;

    public static ErrorCallback getErrorCallback() {
        return errorCallback;
    }
}
