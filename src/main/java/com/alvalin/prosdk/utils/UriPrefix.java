package com.alvalin.prosdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * URI identifier codes of the NFC Forum URI record type: the first payload byte names the prefix
 * that the rest of the payload follows.
 */
public class UriPrefix {

    public static final Map<Byte, String> URI_PREFIX_MAP = new HashMap<>();

    static {
        String[] prefixes = {"", "http://www.", "https://www.", "http://", "https://", "tel:",
                "mailto:", "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://",
                "smb://", "nfs://", "ftp://", "dav://", "news:", "telnet://", "imap:", "rtsp://",
                "urn:", "pop:", "sip:", "sips:", "tftp:", "btspp://", "btl2cap://", "btgoep://",
                "tcpobex://", "irdaobex://", "file://", "urn:epc:id:", "urn:epc:tag:",
                "urn:epc:pat:", "urn:epc:raw:", "urn:epc:", "urn:nfc:"};
        for (int i = 0; i < prefixes.length; i++) {
            // Keys are Byte objects 0 to 35, so lookups must pass a byte: an int key boxes to
            // Integer and never matches, and codes above 35 return null.
            URI_PREFIX_MAP.put((byte) i, prefixes[i]);
        }
    }
}
