/*
 * Downloads the backend's update file through UpdateAppHttpUtil and checks the MD5 gate. A
 * matching hash, given in upper case, keeps the file with the served content. A wrong hash reports
 * failure and leaves no update.apk behind.
 */
package com.alvalin.user.business.launcher.update.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.utils.FileDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppHttpUtilTest {

    /** Downloads the stand-in's update file; the future holds the file, or null on failure. */
    private static File download(String md5, File dir) throws Exception {
        BackendServer server = Backend.start();
        CompletableFuture<File> result = new CompletableFuture<>();
        new UpdateAppHttpUtil().download(server.baseUrl() + "/download/update", dir.getPath(), "update.apk", md5,
                new HttpManager.DownloadCallback() {
                    @Override public void onStart() { }
                    @Override public void onProgress(float progress, long total) { }
                    @Override public void onSuccess(File file) { result.complete(file); }
                    // Failure completes the future with null, so a rejected download returns at
                    // once instead of waiting out the timeout.
                    @Override public void onFailure(String error) { result.complete(null); }
                });
        // Throws TimeoutException if neither callback runs within ten seconds.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadKeepsTheFileOnlyWhenItsMd5Matches() throws Exception {
        File dir = Files.createTempDirectory("update").toFile();
        File expected = new File(Backend.start().section("version").get("file").getAsString());

        // Upper-casing the digest shows that the hash comparison must ignore case for the download
        // to succeed.
        File file = download(FileDigest.md5(expected).toUpperCase(), dir);
        assertEquals(new String(Files.readAllBytes(expected.toPath())), new String(Files.readAllBytes(file.toPath())));

        assertEquals(null, download("0123456789abcdef0123456789abcdef", dir));
        assertFalse(new File(dir, "update.apk").exists());
        // delete succeeds only on an empty directory, so this also proves the failed download
        // removed the earlier file and left nothing else.
        assertTrue(dir.delete());
    }
}
