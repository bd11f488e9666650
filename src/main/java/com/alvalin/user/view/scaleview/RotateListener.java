/*
 * Receives one rotation step in degrees, with the pivot between the two fingers.
 */
package com.alvalin.user.view.scaleview;

interface RotateListener {
    void onRotate(float angle, float px, float py);
}
