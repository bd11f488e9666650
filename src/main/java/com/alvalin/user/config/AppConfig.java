/*
 * Gathers the app's settings; every server URL here is built from getHost, so all of them follow
 * useReleaseHost once it has been called.
 */
package com.alvalin.user.config;

import android.nfc.NfcAdapter;

import com.alvalin.common.GlobalConfig;
import com.alvalin.user.utils.AppUtils;

/**
 * The app's settings: server host, SDK key, web pages and NFC flags.
 */
public class AppConfig {

    /**
     * Reader mode flags of every screen: tags of all kinds go to the foreground app instead of
     * the system dispatcher.
     */
    public static final int NFC_READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A
            | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F
            | NfcAdapter.FLAG_READER_NFC_V
            | NfcAdapter.FLAG_READER_NFC_BARCODE;

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Null until useReleaseHost runs; after that it stays fixed even if the GlobalConfig setting
     * changes later.
     */
    private static String host;

    /**
     * Points the app's API at the release host (read again from the setting).
     */
    public static void useReleaseHost() {
        host = GlobalConfig.getHost();
    }

    /**
     * The host chosen by useReleaseHost, else the setting as it is now.
     */
    public static String getHost() {
        // Before useReleaseHost, each call reads GlobalConfig again, so a changed setting shows at
        // once.
        return host != null ? host : GlobalConfig.getHost();
    }

    /**
     * The key the SDK registers the app with.
     */
    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppVersion() {
        return AppUtils.getVersion();
    }

    public static String getServerProtocolUrl() {
        // Built on each call, so a host change applies to the next URL asked for.
        return getHost() + "/protocol/service.html";
    }

    public static String getPrivacyProtocolUrl() {
        return getHost() + "/protocol/privacy.html";
    }

    /**
     * The more-info page of a product whose own link is not valid.
     */
    public static String getDefaultMoreInfoUrl() {
        // Example: with host H the result is H followed by /moreinfo.
        return getHost() + "/moreinfo";
    }
}
