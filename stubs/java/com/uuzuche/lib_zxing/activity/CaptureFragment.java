/* Stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing.activity): camera preview whose frames zxing core decodes. */
package com.uuzuche.lib_zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.io.IOException;

/**
 * Shows the layout given in the arguments and runs the back camera on its SurfaceView while
 * resumed. The first code found in a preview frame goes to {@link #handleDecode(Result)} and to the listener.
 */
public abstract class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Argument keys: the layout to show, and the id of its SurfaceView. */
    public static final String LAYOUT_ID = "layout_id";
    public static final String PREVIEW_ID = "preview_id";

    public interface OnDecodedListener {
        void onDecoded(String text);
    }

    /** Root view of the layout. */
    protected View rootView;
    private SurfaceHolder holder;
    private boolean surfaceReady;
    private Camera.Size previewSize;
    private OnDecodedListener listener;

    public void setOnDecodedListener(OnDecodedListener listener) {
        this.listener = listener;
    }

    /** The camera preview has started. */
    public abstract void onCameraOpened();

    /** A code was decoded; scanning stops until the next resume. */
    public abstract void handleDecode(Result result);

    /** The camera could not be opened. */
    public abstract void onCameraFailed();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(requireArguments().getInt(LAYOUT_ID), container, false);
        holder = ((SurfaceView) rootView.findViewById(requireArguments().getInt(PREVIEW_ID))).getHolder();
        holder.addCallback(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (surfaceReady) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager.close();
    }

    private void startCamera() {
        try {
            previewSize = CameraManager.open(holder, this).getParameters().getPreviewSize();
            onCameraOpened();
        } catch (IOException | RuntimeException e) {
            CameraManager.close();
            onCameraFailed();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        Result result;
        try {
            // The whole frame is decoded on the preview callback's thread with no hints, where
            // lib_zxing decodes the framing rectangle on a decode thread of its own.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        }
        camera.setPreviewCallback(null);
        handleDecode(result);
        if (listener != null) {
            listener.onDecoded(result.getText());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (isResumed()) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        CameraManager.close();
    }
}
