/*
 * Records one scale state: start, end, view and drawable rectangles, a pivot, the scale type and a
 * base scale. The constructor copies each rectangle and point into the snapshot's own objects with
 * set, so later changes to the caller's objects do not change the snapshot.
 */
package com.alvalin.user.view.scaleview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ScaleSnapshot {
    RectF startRect = new RectF();
    RectF endRect = new RectF();
    RectF viewRect = new RectF();
    RectF drawableRect = new RectF();
    PointF pivot = new PointF();
    ImageView.ScaleType scaleType;
    float baseScale;

    public ScaleSnapshot(RectF startR, RectF endR, RectF viewR, RectF drawableR,
                         PointF pivotP, float startS, float endS, ImageView.ScaleType scaleT) {
        startRect.set(startR);
        endRect.set(endR);
        viewRect.set(viewR);
        scaleType = scaleT;
        baseScale = endS;
        drawableRect.set(drawableR);
        pivot.set(pivotP);
    }
}
