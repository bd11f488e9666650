/*
 * Draws a blurred copy of another view, set with setBlurredView, under a tinted overlay. On each
 * draw it renders that view into a bitmap shrunk by the downsample factor. It blurs the bitmap
 * with RenderScript's intrinsic blur, then scales the result back up at the other view's position.
 * The bitmaps, canvas and allocations are kept between frames, and prepareBuffers rebuilds them
 * when the source size, the factor or the RenderScript context changes. The context is destroyed
 * on detach and created again on the next attach.
 */
package com.alvalin.user.view.blur;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.alvalin.user.R;

public class BlurringView extends View {

    /**
     * Downsampled buffer that blurredView is drawn into through inputCanvas, and its blurred
     * counterpart that onDraw paints.
     */
    private Bitmap inputBitmap;
    private Bitmap outputBitmap;

    private Canvas inputCanvas;

    /**
     * Created in the constructor or on reattach and destroyed on detach; the allocations belong to
     * this context and are recreated in prepareBuffers.
     */
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Forces prepareBuffers to rebuild even when the source size is unchanged; set when the
     * downsample factor changes and after a reattach.
     */
    private boolean needsResize;

    /**
     * Size of blurredView at the last rebuild, compared on each frame to catch resizes.
     */
    private int lastWidth;
    private int lastHeight;

    private int blurRadius;
    private int downsampleFactor;
    private int overlayColor;
    private View blurredView;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        int defaultBlurRadius = res.getInteger(R.integer.default_blur_radius);
        int defaultDownsampleFactor = res.getInteger(R.integer.default_downsample_factor);
        int defaultOverlayColor = res.getColor(R.color.default_overlay_color);

        // Must run before setBlurRadius below, which calls into blurScript.
        initRenderScript(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);

        int blurRadius = ta.getInt(R.styleable.PxBlurringView_blurRadius, defaultBlurRadius);
        setBlurRadius(blurRadius);

        int downsampleFactor = ta.getInt(R.styleable.PxBlurringView_downsampleFactor, defaultDownsampleFactor);
        // downsampleFactor starts at 0, so any valid value differs and marks the buffers for
        // building; a value of 0 or below from the attributes throws.
        setDownsampleFactor(downsampleFactor);

        int overlayColor = ta.getColor(R.styleable.PxBlurringView_overlayColor, defaultOverlayColor);
        setOverlayColor(overlayColor);

        ta.recycle();
    }

    private void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Copies inputBitmap into inputAllocation, runs the blur into outputAllocation and copies the
     * result into outputBitmap. It is valid only after prepareBuffers has returned true, because
     * both allocations are created there.
     */
    protected void applyBlur() {
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);

        outputAllocation.copyTo(outputBitmap);
    }

    /**
     * Returns false only when a bitmap cannot be created; onDraw then skips the blur and draws
     * just the overlay.
     */
    protected boolean prepareBuffers() {
        int width = blurredView.getWidth();
        int height = blurredView.getHeight();

        if (inputCanvas == null || needsResize || lastWidth != width || lastHeight != height) {
            needsResize = false;
            lastWidth = width;
            lastHeight = height;

            // For a 1080 x 1920 view with factor 8 the scaled size is 135 x 240, and the buffers
            // become 136 x 244 (135 - 3 + 4 and 240 - 0 + 4).
            int scaledWidth = width / downsampleFactor;
            int scaledHeight = height / downsampleFactor;

            // Round the buffer size to a multiple of 4
            int interWidth = scaledWidth - scaledWidth % 4 + 4;
            int interHeight = scaledHeight - scaledHeight % 4 + 4;

            // Bitmaps are replaced only when the rounded size changes. The canvas and allocations
            // below are rebuilt whenever this block runs, so a new RenderScript context after a
            // reattach gets new allocations.
            if (outputBitmap == null || outputBitmap.getWidth() != interWidth || outputBitmap.getHeight() != interHeight) {
                inputBitmap = Bitmap.createBitmap(interWidth, interHeight, Bitmap.Config.ARGB_8888);

                if (inputBitmap == null) {
                    return false;
                }

                outputBitmap = Bitmap.createBitmap(interWidth, interHeight, Bitmap.Config.ARGB_8888);

                if (outputBitmap == null) {
                    return false;
                }
            }

            inputCanvas = new Canvas(inputBitmap);

            // Scaling by 1/factor lets blurredView draw at its full size while its pixels land on
            // the small bitmap.
            inputCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);

            inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output takes the input's type, so both allocations share the same size and
            // element.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the RenderScript context created in the constructor or on the last attach.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A view attached again after a detach gets a new context, script and allocations.
        if (renderScript == null) {
            initRenderScript(getContext());
            // The new script does not have the stored radius, so it is applied again. needsResize
            // makes the next draw build allocations for the new context.
            setBlurRadius(blurRadius);
            needsResize = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (blurredView != null) {
            if (prepareBuffers()) {
                // The buffer is reused across frames, so it is cleared first: to the background
                // color when that is a plain ColorDrawable, otherwise to transparent.
                if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable) {
                    inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                }

                blurredView.draw(inputCanvas);

                applyBlur();

                canvas.save();
                // getX and getY are relative to each view's parent, so this offset puts the blur
                // under blurredView when both views share a parent.
                canvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
                // Scaling by the factor stretches the small blurred bitmap back to blurredView's
                // size, for example 136 x 244 times 8.
                canvas.scale(downsampleFactor, downsampleFactor);
                canvas.drawBitmap(outputBitmap, 0, 0, null);
                canvas.restore();
            }
            // The overlay is drawn even when prepareBuffers failed; while no blurredView is set,
            // nothing is drawn at all.
            canvas.drawColor(overlayColor);
        }

    }

    /**
     * Called from the constructor and after a reattach, so blurScript must already exist;
     * ScriptIntrinsicBlur accepts radii above 0 up to 25.
     */
    public void setBlurRadius(int radius) {
        blurRadius = radius;
        blurScript.setRadius(radius);
    }

    /**
     * Nothing is redrawn here; the view is read on the next onDraw.
     */
    public void setBlurredView(View view) {
        this.blurredView = view;
    }

    /**
     * A repeated value leaves the buffers alone, while a new one marks them for rebuilding on the
     * next draw.
     */
    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            needsResize = true;
        }
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }
}
