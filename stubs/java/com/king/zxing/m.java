/* Stand-in for zxing-lite's capture callback (com.king.zxing.m), as BaseScanQRCodeFragment names it. */
package com.king.zxing;

public interface m {

    /** Receives a decoded text; returns true if it handled the text, so scanning does not restart. */
    boolean a(String result);
}
