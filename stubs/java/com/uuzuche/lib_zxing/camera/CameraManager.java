/* Stand-in for lib_zxing's CameraManager (com.uuzuche.lib_zxing.camera): the one open camera, its preview and its torch. */
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private static Camera camera;

    private CameraManager() {
    }

    /** Opens the back camera (closing one still open) and starts its preview on the holder, frames going to the callback. */
    public static Camera open(SurfaceHolder holder, Camera.PreviewCallback callback) throws IOException {
        close();
        // The camera keeps its default parameters here, where lib_zxing sets the preview size and
        // focus before the preview starts.
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("No back camera");
        }
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(callback);
        camera.startPreview();
        return camera;
    }

    public static void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Switches the torch of the open camera. */
    public static void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
