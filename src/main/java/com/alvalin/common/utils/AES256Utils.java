package com.alvalin.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for the chip's challenge commands.
 */
public class AES256Utils {

    /**
     * SHA-256 of the text's UTF-8 bytes (32 bytes), or null when the digest is unavailable.
     */
    public static byte[] shaEncrypt(String data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
