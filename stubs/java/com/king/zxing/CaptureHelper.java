/* Stand-in for zxing-lite's CaptureHelper (com.king.zxing), which the served zxing-lite no longer has: camera preview frames decoded by zxing core. */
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

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the back camera on the preview while the fragment is resumed and hands each decoded text
 * to the callback. The viewfinder draws itself and the torch view stays with the caller.
 */
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Context context;
    private final SurfaceHolder holder;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private OnCaptureCallback callback;
    private boolean vibrate;
    private ToneGenerator beeper;
    private boolean continuousScan;
    private boolean autoRestart;
    private boolean surfaceReady;
    private boolean resumed;
    private Camera camera;
    private Camera.Size previewSize;

    /**
     * Both views are ignored here, where zxing-lite's CaptureHelper uses the viewfinder's frame
     * and switches the torch when the torch view is clicked.
     */
    public CaptureHelper(Fragment fragment, SurfaceView preview, ViewfinderView viewfinder, View torchView) {
        context = fragment.requireContext();
        holder = preview.getHolder();
    }

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
    }

    /** Vibrate on each decoded code. */
    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Beep on each decoded code. */
    public void playBeep(boolean playBeep) {
        if (playBeep && beeper == null) {
            beeper = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        } else if (!playBeep && beeper != null) {
            beeper.release();
            beeper = null;
        }
    }

    /** Keep decoding after a code; otherwise stop at each code until the callback is answered. */
    public void continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    /** Decode again when the callback did not handle a code. */
    public void autoRestartPreviewAndDecode(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    /** Hints for the decoder, such as the formats to decode. */
    public void decodeHints(Map<DecodeHintType, Object> decodeHints) {
        hints.putAll(decodeHints);
    }

    public void onCreate() {
        holder.addCallback(this);
    }

    public void onResume() {
        resumed = true;
        if (surfaceReady) {
            openCamera();
        }
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onDestroy() {
        holder.removeCallback(this);
        playBeep(false);
    }

    /** Switches the torch of the open camera. */
    public void setTorch(boolean on) {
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
        Result result = decode(data, previewSize.width, previewSize.height);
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
        if (!callback.onResultCallback(result.getText()) && autoRestart && !continuousScan && camera == source) {
            source.setPreviewCallback(this);
        }
    }

    /** Decodes one NV21 preview frame (its first width * height bytes are the luminance); null when it holds no code. */
    private Result decode(byte[] frame, int width, int height) {
        // The whole frame is decoded on the preview callback's thread, where zxing-lite decodes
        // only the framing rectangle on a decode thread of its own.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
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
