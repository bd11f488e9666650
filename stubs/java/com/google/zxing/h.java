/*
 * Stand-in for the decode result type that lib_zxing's CaptureFragment hands on (com.google.zxing.h):
 * a zxing core Result; it also decodes the preview frames of both scanner stand-ins.
 */
package com.google.zxing;

import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

public class h {

    private final Result result;

    private h(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }

    /**
     * Decodes one camera preview frame (NV21, whose first width * height bytes are the luminance)
     * with zxing core; null when the frame holds no code.
     */
    public static h decode(byte[] frame, int width, int height, Map<DecodeHintType, ?> hints) {
        LuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return new h(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
