/*
 * Turns two-finger touch movement into rotation steps. A pointer going down or up while exactly
 * two pointers are present records the slope between the first two pointers. Each later move with
 * two or more pointers recomputes the slope, converts the old and new slopes to degrees with atan,
 * and reports the difference and the midpoint to the listener. The new slope then becomes the
 * baseline for the next move.
 */
package com.alvalin.user.view.scaleview;

import android.view.MotionEvent;

public class RotateGestureDetector {
    private RotateListener listener;
    private float lastAngle;
    private float currentAngle;

    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    private float calcAngle(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        // This is a slope, not an angle. When both pointers share an X, float division gives an
        // infinity, and atan turns that into plus or minus 90 degrees.
        return (secondY - firstY) / (secondX - firstX);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            default:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastAngle = calcAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentAngle = calcAngle(event);

                    double lastDegree = Math.toDegrees(Math.atan(lastAngle));
                    double curDegree = Math.toDegrees(Math.atan(currentAngle));

                    double degree = curDegree - lastDegree;

                    // atan keeps each angle within -90..90. Crossing vertical can make the
                    // difference jump, for example from 89 to -89 gives -178, so steps larger than
                    // 120 degrees are dropped. The baseline is still updated.
                    if (Math.abs(degree) <= 120) {
                        float cx = (firstX + secondX) / 2.0f;
                        float cy = (firstY + secondY) / 2.0f;
                        listener.onRotate((float) degree, cx, cy);
                    }
                    lastAngle = currentAngle;
                }
        }
    }
}
