/* Stand-in for zxing-lite's OnCaptureCallback (com.king.zxing), the callback of the CaptureHelper stand-in. */
package com.king.zxing;

public interface OnCaptureCallback {

    /** Receives a decoded text; returns true if it handled the text, so scanning does not restart. */
    boolean onResultCallback(String result);
}
