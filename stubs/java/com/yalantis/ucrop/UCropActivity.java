/* Stand-in for uCrop's UCropActivity (com.yalantis.ucrop): crops the picked image at once, without a crop screen. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the centre of the source image to the asked aspect ratio, scales it down to the max result
 * size and writes it as a JPEG to the destination. Answers RESULT_OK with the output Uri, or
 * UCrop.RESULT_ERROR with the error.
 */
public class UCropActivity extends Activity {

    /** Gestures that UCrop.Options.setAllowedGestures allows on each tab. */
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (request.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(request.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0));
        }
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(request.getParcelableExtra(UCrop.EXTRA_INPUT_URI), output,
                    request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1), request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1),
                    request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            // Only the output Uri is returned, whereas uCrop also adds the crop's aspect ratio,
            // width, height and offsets, so readers such as UCrop.getOutputImageWidth get their
            // defaults here.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri input, Uri output, float ratioX, float ratioY, int maxWidth, int maxHeight) throws IOException {
        // Decode at the smallest power-of-two sample that still covers the max size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) {
            throw new IOException("Cannot decode image " + input);
        }
        int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratioX / ratioY));
        int height = Math.min(source.getHeight(), Math.round(width * ratioY / ratioX));
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // JPEG at quality 90 is fixed (uCrop's defaults); compression format and quality set
            // through UCrop.Options are ignored, unlike uCrop, which applies them.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
