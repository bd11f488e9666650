/* Stand-in for zxing-lite's capture helper (com.king.zxing.h), as BaseScanQRCodeFragment names it: camera preview frames decoded by zxing core. */
package com.king.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the back camera on the preview while the fragment is resumed and hands each decoded text
 * to the callback. The viewfinder draws itself and the torch view stays with the caller.
 */
public class h implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Context context;
    private final SurfaceHolder holder;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private m callback;
    private boolean vibrate;
    private ToneGenerator beeper;
    private boolean continuousScan;
    private boolean autoRestart;
    private boolean surfaceReady;
    private boolean resumed;
    private Camera camera;
    private Camera.Size previewSize;

    public h(Fragment fragment, SurfaceView preview, ViewfinderView viewfinder, View torchView) {
        context = fragment.requireContext();
        holder = preview.getHolder();
    }

    public void M(m callback) {
        this.callback = callback;
    }

    /** Vibrate on each decoded code. */
    public void O(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Beep on each decoded code. */
    public void q(boolean playBeep) {
        if (playBeep && beeper == null) {
            beeper = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        } else if (!playBeep && beeper != null) {
            beeper.release();
            beeper = null;
        }
    }

    /** Keep decoding after a code; otherwise stop at each code until the callback is answered. */
    public void c(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    /** Decode again when the callback did not handle a code. */
    public void o(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    /** Formats to decode. */
    public void p(Collection<BarcodeFormat> formats) {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }

    public void E() {
        holder.addCallback(this);
    }

    public void J() {
        resumed = true;
        if (surfaceReady) {
            openCamera();
        }
    }

    public void G() {
        resumed = false;
        closeCamera();
    }

    public void F() {
        holder.removeCallback(this);
        q(false);
    }

    /** Switches the torch of the open camera. */
    public void N(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera source) {
        com.google.zxing.h result = com.google.zxing.h.decode(data, previewSize.width, previewSize.height, hints);
        if (result == null) {
            return;
        }
        if (!continuousScan) {
            source.setPreviewCallback(null);
        }
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        if (beeper != null) {
            beeper.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        // The callback may have paused the scan (camera closed), so only the same camera restarts.
        if (!callback.a(result.getText()) && autoRestart && !continuousScan && camera == source) {
            source.setPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (resumed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        closeCamera();
    }
}
