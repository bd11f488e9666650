/*
 * A callback that receives a version string, which UpdateDialogFragment passes as null when it has
 * no version info.
 */
package com.alvalin.user.business.launcher.callback;

public interface VersionCallback {

    void onLatestVersion(String version);
}
