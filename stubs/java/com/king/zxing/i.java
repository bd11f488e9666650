/* Stand-in for zxing-lite's decode format sets (com.king.zxing.i), as BaseScanQRCodeFragment names them. */
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class i {

    /** QR code formats. */
    public static final Collection<BarcodeFormat> d = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private i() {
    }
}
