/*
 * A DialogFragment set up through chained setters before show. onCreateView inflates layoutId,
 * onViewCreated hands a DialogViewHolder and the dialog to the ViewConvertListener, and onStart
 * applies cancelability, a transparent background, optional bottom gravity, and a width of the
 * screen minus both margins. The settings live in plain fields that the lifecycle methods read.
 */
package com.alvalin.user.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog built from a layout id; its views are filled in by a ViewConvertListener. The setters
 * return the dialog so calls can be chained before show.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Must be set before show, because onCreateView inflates it.
     */
    @LayoutRes
    private int layoutId;
    /**
     * Must be set before show; onViewCreated calls it without a null check.
     */
    private ViewConvertListener convertListener;
    /**
     * Horizontal margin to the screen edges, in dp.
     */
    private int margin;
    /**
     * True by default, so the dialog closes on an outside touch or the back key unless
     * setOutCancel(false) is called.
     */
    private boolean outCancel = true;
    /**
     * False keeps the window's default gravity.
     */
    private boolean showBottom;

    public BaseDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BaseDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * False keeps the dialog open on an outside touch and on the back key.
     */
    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /**
     * True places the dialog at the bottom of the screen.
     */
    public BaseDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        // The class name serves as the fragment tag, so each subclass gets its own tag.
        show(manager, getClass().getName());
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title area and keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener gets the dialog too, so its click handlers can dismiss it.
        convertListener.convertView(new DialogViewHolder(view), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied each time the fragment starts, so the value set before show takes effect.
        setCancelable(outCancel);
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background show without the
        // default frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        if (showBottom) {
            params.gravity = Gravity.BOTTOM;
        }
        // Example: a margin of 20 dp at density 3 gives 60 px, so on a 1080 px wide screen the
        // dialog is 1080 − 120 = 960 px wide.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics());
        params.width = getResources().getDisplayMetrics().widthPixels - 2 * marginPx;
        // The height follows the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
