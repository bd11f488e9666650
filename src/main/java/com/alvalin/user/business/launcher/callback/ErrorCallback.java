/*
 * A callback that receives an Exception reported by the code that calls it.
 */
package com.alvalin.user.business.launcher.callback;

public interface ErrorCallback {

    void onError(Exception e);
}
