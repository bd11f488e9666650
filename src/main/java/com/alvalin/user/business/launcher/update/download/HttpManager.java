/*
 * Contract for downloading a file to a given directory and name, which reports start, progress,
 * the finished file or an error message through DownloadCallback.
 */
package com.alvalin.user.business.launcher.update.download;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

public interface HttpManager extends Serializable {
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, String fileMD5,
                  @NonNull DownloadCallback callback);

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onFailure(String error);
    }
}
