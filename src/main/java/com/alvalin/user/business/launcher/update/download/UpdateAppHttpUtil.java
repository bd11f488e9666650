/*
 * Implements HttpManager with OkHttp. It checks the URL, signals onStart, and queues an
 * asynchronous GET whose body is streamed to path/fileName. Progress is reported once per read
 * buffer. The finished file is accepted only when its MD5 matches the expected value, and
 * otherwise it is deleted. Failures report through onFailure, most with an empty message.
 */
package com.alvalin.user.business.launcher.update.download;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alvalin.user.utils.FileDigest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void download(@NonNull String url, @NonNull final String path, @NonNull final String fileName, final String md5,
                         @NonNull final DownloadCallback callback) {
        // An empty or unparseable URL fails synchronously, before onStart is called.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("");
            return;
        }

        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure("");
            return;
        }

        callback.onStart();
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();

        final okhttp3.Callback okCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status closes the response and fails without touching the disk.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure("");
                    return;
                }
                if (response.body() == null) {
                    callback.onFailure("");
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[8192];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(path, fileName);
                    // Any existing file with the same name is replaced.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);

                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of contentLength so far, truncated to int: 4096 of 16384
                        // bytes gives 25. If the server sends no length, contentLength is -1 and
                        // the value goes negative.
                        int progress = (int) (sum * 1.0f / total * 100);
                        callback.onProgress(progress, total);
                    }
                    fos.flush();
                    //文件md5校验
                    String localFileMD5 = FileDigest.md5(file);
                    // An empty expected MD5 counts as a mismatch, so every successful download
                    // needs one; the comparison ignores the case of hex letters.
                    if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(localFileMD5) || !localFileMD5.equalsIgnoreCase(
                            md5)) {
                        //md5校验失败删除文件
                        file.delete();
                        callback.onFailure("");
                        return;
                    }
                    callback.onSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("");
                } finally {
                    // Streams are closed whether the copy succeeded or failed; an error while
                    // closing is only logged.
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // A new client is built for each download; enqueue returns at once, and the response
        // callback runs later on an OkHttp worker thread, not the caller's.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(okCallback);
    }
}
