/*
 * Static front of the verification SDK that forwards every call to the single NfcSDK instance from
 * NfcSDK.get(), so registration, reader state and callbacks all live in that one object. Apps
 * register once with a key and signer, call onResumeWithSKUInfo when an activity resumes and
 * onPause when it pauses, and may pass scanned QR text to the QR lookup. That lookup reports
 * through the same SKUSDKCallback type as chip reads.
 */
package com.alvalin.prosdk.nfctools;

import android.app.Activity;
import android.content.Context;

import com.alvalin.common.register.SignAction;
import com.alvalin.common.utils.LogUtils;
import com.alvalin.prosdk.network.bean.ProductResult;
import com.alvalin.prosdk.network.bean.VerifyResult;

/**
 * Entry of the verification SDK: registration, chip reading while an activity is resumed, and QR
 * code lookups.
 */
public class AlvaLinNFCSDK {
    private static final String VERSION = "1.0.0";

    /**
     * Results of a verification without SKU info.
     */
    public interface NfcSDKCallback {
        void onVerifyStart();

        void onResultReceived(VerifyResult result);
    }

    /**
     * Results of a verification with SKU info.
     */
    public interface SKUSDKCallback {
        void onVerifyStart();

        /**
         * The chip has been read and may be taken away; the server check goes on.
         */
        void onTagConnectClose();

        void onResultReceived(ProductResult result);
    }

    public static void setDebugMode(boolean debugMode) {
        LogUtils.setDebug(debugMode);
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Registers the app with its key; signAction signs the server's challenge.
     */
    public static void registerSDK(Context context, String appKey, SignAction signAction) {
        // The application context is passed so the SDK keeps no reference to a short-lived
        // activity or service; the key fills both of the first two key arguments of init.
        NfcSDK.get().init(context.getApplicationContext(), appKey, appKey, signAction);
    }

    /**
     * Reads chips in reader mode while the activity is resumed and reports them with SKU info.
     */
    public static void onResumeWithSKUInfo(Activity activity, SKUSDKCallback callback) {
        NfcSDK.get().start(activity, callback);
    }

    public static void onPause() {
        NfcSDK.get().pause();
    }

    /**
     * Verifies the vid of a scanned QR code and reports it with SKU info.
     */
    public static void getQRCodeVidSKUInfo(String data, SKUSDKCallback callback) {
        NfcSDK.get().getQRCodeVidSKUInfo(data, callback);
    }
}
