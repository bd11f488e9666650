/*
 * Static helpers that read NFC data. They turn NDEF record payloads into hex strings, UTF-8 text
 * or a full URI. They also derive a private-key page number from capability-container bytes and a
 * 4-byte password from a hex key. Each record helper reads only the payload, and most of them
 * return "" when the payload is too short.
 */
package com.alvalin.prosdk.utils;

import android.nfc.NdefRecord;

import com.alvalin.common.utils.StringUtils;
import com.alvalin.common.utils.VidUtils;

import java.nio.charset.StandardCharsets;

public class NFCUtils {
    public static final int VID_SIZE_20 = 20;
    public static final int VID_SIZE_32 = 32;
    public static final int DEFAULT_PRI_PAGE = 21;
    public static final String givenchyOldSaltVersion = "31313031";
    public static final String oldSaltVersion = "35353088";

    /**
     * get private key page by cc, from the third byte of the capability container
     */
    public static int getPrivateKeyPageByCC(byte[] cc) {
        // cc must hold at least 3 bytes, or arraycopy throws. The result is byteToInt(cc[2]) * 2 -
        // 3; for example, 12 gives 21, the same value as DEFAULT_PRI_PAGE.
        byte[] dest = new byte[1];
        System.arraycopy(cc, 2, dest, 0, 1);
        return (StringUtils.byteToInt(dest) * 2 + 4 - 7);
    }

    public static String getVidFromRecord(NdefRecord ndefRecord) {
        byte[] data = ndefRecord.getPayload();
        // Hex-encodes the whole payload with no length check or offset.
        return StringUtils.bytesToHexString(data);
    }

    public static String getVidFromRecord(NdefRecord ndefRecord, int size) {
        byte[] data = ndefRecord.getPayload();
        // Only size 20 skips 2 leading payload bytes, so it needs at least 22 bytes. Size 32 and
        // all other sizes read from byte 0.
        int offset = (size == VID_SIZE_20) ? 2 : 0;
        if (data == null || size < 0 || data.length < offset + size) {
            return "";
        }
        byte[] targetBytes = new byte[size];
        System.arraycopy(data, offset, targetBytes, 0, size);
        return StringUtils.bytesToHexString(targetBytes);
    }

    public static String getContentFromRecord(NdefRecord ndefRecord) {
        byte[] data = ndefRecord.getPayload();
        // Decodes the whole payload as UTF-8, with no null check.
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String getSaltVersionFromRecord(NdefRecord ndefRecord) {
        byte[] data = ndefRecord.getPayload();
        // saltVersion 4byte
        byte[] saltVersionBytes = new byte[4];
        if (data == null || data.length < saltVersionBytes.length) {
            return "";
        }
        // Returns 8 hex characters, the same form as the two salt-version constants.
        System.arraycopy(data, 0, saltVersionBytes, 0, saltVersionBytes.length);
        return StringUtils.bytesToHexString(saltVersionBytes);
    }

    public static String getGivenchyOldPassword(String prikey) {
        // Ensure that the default extracted password is 4 bytes
        final int PASSWORD_LENGTH = 4;
        final int GIVENCHY_PASSWORD_MASK_LOCATION_OFFSET = 20;
        // prikey must decode to at least 20 bytes, because indices up to 19 are read.
        byte[] deviceIdBytes = StringUtils.decodeHexString(prikey);
        byte[] password = new byte[PASSWORD_LENGTH];
        // Determining mask location from bytes 13-15, 0-2 and 17-19
        int maskLocation = (deviceIdBytes[15] & 0xFF) ^ (deviceIdBytes[14] & 0xFF) ^ (deviceIdBytes[13] & 0xFF);
        maskLocation = maskLocation << 16;
        maskLocation += (((deviceIdBytes[0] & 0xFF) ^ (deviceIdBytes[1] & 0xFF) ^ (deviceIdBytes[2] & 0xFF)) << 8);
        maskLocation += (deviceIdBytes[17] & 0xFF) ^ (deviceIdBytes[18] & 0xFF) ^ (deviceIdBytes[19] & 0xFF);
        int passwordIdx = 0;
        // Byte i is chosen when mask bit (19 - i) is set, in index order, up to 4 bytes.
        for (int i = 0; passwordIdx < PASSWORD_LENGTH && i < GIVENCHY_PASSWORD_MASK_LOCATION_OFFSET; i++) {
            if ((maskLocation & (1 << (GIVENCHY_PASSWORD_MASK_LOCATION_OFFSET - 1 - i))) != 0) {
                password[passwordIdx++] = deviceIdBytes[i];
                if (passwordIdx == PASSWORD_LENGTH + 1) {
                    break;
                }
            }
        }
        // Fill the remaining bytes from positions whose mask bit is clear
        if (passwordIdx < PASSWORD_LENGTH + 1) {
            // Example: if only the bits for bytes 0 and 3 are set, the first pass takes bytes 0
            // and 3 and this pass adds bytes 1 and 2, so the password is bytes 0, 3, 1 and 2.
            for (int i = 0; passwordIdx < PASSWORD_LENGTH && i < GIVENCHY_PASSWORD_MASK_LOCATION_OFFSET; i++) {
                if ((maskLocation & (1 << (GIVENCHY_PASSWORD_MASK_LOCATION_OFFSET - 1 - i))) == 0) {
                    password[passwordIdx++] = deviceIdBytes[i];
                    if (passwordIdx == PASSWORD_LENGTH + 1) {
                        break;
                    }
                }
            }
        }
        return StringUtils.bytesToHexString(password);
    }

    public static String getUrlFromNdefRecord(NdefRecord ndefRecord) {
        // the first byte of the payload is the uri protocol number
        byte[] payload = ndefRecord.getPayload();
        if (payload == null || payload.length == 0) {
            return "";
        }
        // Returns "" for an empty payload or a prefix code that UriPrefix.URI_PREFIX_MAP does not
        // contain.
        String uri = UriPrefix.URI_PREFIX_MAP.get(payload[0]);
        if (uri == null) {
            return "";
        }
        byte[] uriPrefixBytes = uri.getBytes(StandardCharsets.UTF_8);
        // The prefix replaces the code byte. For example, an 8-byte prefix with a 10-byte payload
        // gives 8 + 9 = 17 bytes.
        byte[] uriBytes = new byte[uriPrefixBytes.length + payload.length - 1];
        System.arraycopy(uriPrefixBytes, 0, uriBytes, 0, uriPrefixBytes.length);
        System.arraycopy(payload, 1, uriBytes, uriPrefixBytes.length ,payload.length - 1);
        String resUri =  new String(uriBytes, StandardCharsets.UTF_8);
        // The built URI is returned only if VidUtils.checkURL accepts it; otherwise the method
        // returns "".
        return VidUtils.checkURL(resUri) ? resUri : "";
    }
}
