/*
 * Static helpers that ask the PackageManager, the locale and the NFC adapter about this app and
 * device, and open the app's system settings page. The version and signature lookups return an
 * empty string instead of throwing. getVersion depends on Utils having been initialized, because
 * it takes its context from Utils.getApp.
 */
package com.alvalin.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.alvalin.common.utils.StringUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Facts about the installed app and the device.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty text instead of null; the app's own package is looked up, so this branch runs
            // only if the package manager cannot find it.
            return "";
        }
    }

    /**
     * The version name of this app.
     */
    public static String getVersion() {
        return getVersionName(Utils.getApp());
    }

    public static String getLanguage() {
        // Only the language code is returned, without the country: en_US gives en.
        return Locale.getDefault().getLanguage();
    }

    /**
     * MD5 of the app's signing certificate in lowercase hex; empty when the package has none.
     */
    public static String getSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; the 16-byte MD5 digest becomes 32 hex
            // characters.
            return StringUtils.bytesToHexString(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            // Any failure, including a missing MD5 algorithm, gives the empty string.
            return "";
        }
    }

    public static boolean isNfcSupported(Context context) {
        // A null default adapter means the device has no NFC hardware.
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // Enabled requires both the hardware and NFC switched on in the settings.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings screen which app's details page to open.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
