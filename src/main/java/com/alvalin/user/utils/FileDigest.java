/*
 * Streams a file through MD5 in 8 KB chunks and returns the hex digest, so a large file is never
 * held in memory whole.
 */
package com.alvalin.user.utils;

import com.alvalin.common.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File checksums.
 */
public class FileDigest {

    /**
     * MD5 of the file's bytes in lowercase hex, or an empty string when it cannot be read.
     */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return StringUtils.bytesToHexString(digest.digest());
        } catch (Exception e) {
            // A missing file, a read error or a missing algorithm all give the empty string;
            // try-with-resources closes the stream in every case.
            return "";
        }
    }
}
