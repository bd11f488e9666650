/*
 * Appends timestamped lines to one log file in external storage, doing the disk work away from the
 * caller's thread. append wraps the text in a one-item Flowable whose map step calls appendFile on
 * the RxJava io scheduler; the result is delivered on the Android main thread and ignored, and
 * errors are only printed. appendFile creates the folder and file when missing, puts the current
 * time in front of the text, opens the file in append mode, writes the line and always closes the
 * stream.
 */
package com.alvalin.common.utils;

import android.os.Environment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtil {

    /**
     * Resolved once when the class loads, so every append goes to the same file under the external
     * storage root.
     */
    private static final String LOG_FILE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/appAlvalinChips/log.txt";

    /**
     * Shared by every write; the fixed English locale keeps the timestamp text the same whatever
     * the device language is.
     */
    private static SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    /**
     * 在文件中写入数据
     *
     * @param data 需要写入的数据
     */
    public static void append(String data) {
        // Flowable.just does not accept null, so a null argument fails here on the caller's thread
        // and never reaches the null check in appendFile.
        Flowable.just(data)
                .map(
                        new Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String s) throws Exception {
                                appendFile(s);
                                // The boolean only lets map emit a value; the success consumer
                                // below discards it.
                                return true;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {}
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // appendFile catches its own I/O exceptions, so only errors that
                                // escape the map step arrive here, and they are printed, not
                                // rethrown.
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * 添加一些日志数据到文件
     * Synchronized, because appends run on several io threads and share the date format.
     */
    private static synchronized void appendFile(String data) {
        if (data == null) return;

        File logFile = new File(LOG_FILE_PATH);
        // Creating the parent folders first lets createNewFile succeed on the first run; a failure
        // is printed and the write below is still attempted.
        if (!logFile.exists()) {
            try {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fo = null;
        try {
            // The trailing newline keeps one entry per line, as "<date> <time> <text>".
            if (data != null) data = getDate() + " " + data + "\n";
            // The second argument opens in append mode, so earlier entries are kept.
            fo = new FileOutputStream(LOG_FILE_PATH, true);
            fo.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fo != null)
                try {
                    // Runs in finally, so the stream is closed even when the write throws.
                    fo.flush();
                    fo.close();
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
        }
    }

    private static String getDate() {
        return simpleDateFormat.format(System.currentTimeMillis());
    }
}
