/*
 * Passes each decoded QR string to the SDK's QR lookup with the chip page's callback, so chip and
 * QR results reach the same handler.
 */
package com.alvalin.user.business.main.qrcode;

import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.user.business.base.scan.BaseScanQRCodeFragment;
import com.alvalin.user.business.main.nfc.ChipScanFragment;

/**
 * QR code page of the main screen. A decoded code goes to the SDK's QR path, and its result is
 * routed by the chip page below this one in the back stack, the same way as a chip's.
 */
public class QRScanFragment extends BaseScanQRCodeFragment {

    public static QRScanFragment newInstance() {
        return new QRScanFragment();
    }

    @Override
    public boolean onResultCallback(String s) {
        // The lookup uses the tag MainActivity gives the chip page, its class name; the two must
        // stay the same.
        ChipScanFragment chipPage = (ChipScanFragment) getParentFragmentManager()
                .findFragmentByTag(ChipScanFragment.class.getName());
        AlvaLinNFCSDK.getQRCodeVidSKUInfo(s, chipPage.skuCallback);
        return true;
    }
}
