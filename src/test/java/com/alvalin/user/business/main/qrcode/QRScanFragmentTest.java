/*
 * Drives the QR scan page inside the main screen by handing its camera synthetic preview frames
 * that carry a chosen text as a QR code. The test first makes the page's preview surface report
 * itself created, then feeds one frame per scan. It checks which screen the app starts for each
 * text. The `show` helper reaches the page's camera by reflection through the private `scanner`
 * and `camera` fields. Renaming either field breaks every scan here.
 */
package com.alvalin.user.business.main.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.user.R;
import com.alvalin.user.business.main.MainActivity;
import com.alvalin.user.business.main.error.ProductErrActivity;
import com.alvalin.user.business.main.nfc.ChipScanFragmentTest;
import com.alvalin.user.business.productInfo.ProductBaseInfoActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRScanFragmentTest {

    /** The SDK is one object for the whole run: leave it paused, as the page does on leaving. */
    @After
    public void pauseSdk() {
        AlvaLinNFCSDK.onPause();
    }

    @Test
    public void productQrOpensItsPageAndOtherTextEndsIn2005() throws Exception {
        // Main is started with NFC and camera permissions, and the three flags go to the shared
        // helper. Clicking the title swaps in the QR page, and idling the main looper lets that
        // fragment transaction commit before the container is queried.
        ActivityController<MainActivity> controller = ChipScanFragmentTest.startMain(true, true, true,
                Manifest.permission.NFC, Manifest.permission.CAMERA);
        MainActivity main = controller.get();
        main.findViewById(R.id.title_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QRScanFragment page = (QRScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        SurfaceView preview = page.requireView().findViewById(R.id.camera_preview);
        // Robolectric's fake holder only stores callbacks and never fires them, so the test
        // announces the surface itself to every callback the page registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The loop walks a copy of the callback list, so it is unaffected if a callback changes
        // the holder's list while being called.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }

        // a vid prefix with no vid after it
        Intent error = ChipScanFragmentTest.routed(main, () -> show(page, "0x"));
        assertEquals(ProductErrActivity.class.getName(), error.getComponent().getClassName());
        // A bare prefix with nothing after it is routed to the error screen with error code 2 in
        // its extras.
        assertEquals(2, error.getIntExtra("ErrorMessage", -1));

        // The activity is paused and resumed between the two scans, so the page goes through that
        // cycle before it receives the second frame.
        controller.pause().resume();
        Intent product = ChipScanFragmentTest.routed(main,
                () -> show(page, "https://v.products.example/ef03000000000000000000000000000000000001"));
        // A full product link is routed to the product base-info screen instead of the error
        // screen.
        assertEquals(ProductBaseInfoActivity.class.getName(), product.getComponent().getClassName());
    }

    /** Feeds the scanner's camera a white NV21 preview frame with the text's QR code in a corner. */
    private static void show(QRScanFragment page, String text) {
        // Reads the page's private `scanner` field and then that object's `camera` field, so the
        // frame reaches the camera the page actually opened.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "scanner"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // so the buffer is width*height*3/2 bytes. For a 640x480 preview that is 307200 + 153600 =
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The whole luma plane is set to 255, so the frame starts out white.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Every chroma byte is set to 128, the neutral value, so the frame carries no colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        try {
            // The code is drawn as a square with the preview height as its side, in the frame's
            // top-left corner. This assumes the preview is at least as wide as it is tall.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.height; x++) {
                    if (code.get(x, y)) {
                        // Rows in the luma plane are `size.width` bytes long, so pixel (x, y)
                        // lives at y*width+x. A dark module is written as luma 0.
                        frame[y * size.width + x] = 0;
                    }
                }
            }
        } catch (Exception e) {
            // The encoder's checked exception becomes an AssertionError, so an unencodable text
            // fails the test instead of passing silently.
            throw new AssertionError(e);
        }
        // Delivers the frame to whatever preview callback the page registered on this camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
