/* Stand-in for uCrop's UCrop (com.yalantis.ucrop): builds the request that UCropActivity crops and reads its result. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    /**
     * 600 here, where uCrop's REQUEST_CROP is 69; code that compares against this constant still
     * matches.
     */
    public static final int REQUEST_CROP = 600;
    /**
     * The first user result code here, where uCrop's RESULT_ERROR is 96.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    /**
     * Extra keys are bare names here, where uCrop prefixes its keys with its package name.
     */
    static final String EXTRA_INPUT_URI = "input_uri";
    static final String EXTRA_OUTPUT_URI = "output_uri";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
    static final String EXTRA_MAX_SIZE_X = "max_size_x";
    static final String EXTRA_MAX_SIZE_Y = "max_size_y";
    static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.optionBundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Crop screen settings, sent with the request; the crop has no toolbar, gestures or animation, so only the status bar colour shows. */
    public static class Options {

        private final Bundle optionBundle = new Bundle();

        public void setAllowedGestures(int scale, int rotate, int all) {
            optionBundle.putIntArray("allowed_gestures", new int[]{scale, rotate, all});
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt("toolbar_color", color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setMaxScaleMultiplier(float multiplier) {
            optionBundle.putFloat("max_scale_multiplier", multiplier);
        }

        public void setImageToCropBoundsAnimDuration(int duration) {
            optionBundle.putInt("crop_bounds_anim_duration", duration);
        }
    }
}
