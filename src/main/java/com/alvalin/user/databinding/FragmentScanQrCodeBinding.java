/*
 * Declares the QR scan screen's binding type. It holds public handles to an action bar, a layout
 * guideline, a scan image, a SurfaceView, a torch button and the ZXing ViewfinderView, all set
 * once by the constructor. It has no variables, so it serves only as typed access to these views.
 */
package com.alvalin.user.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.alvalin.user.view.AlvaLinActionBar;
import com.king.zxing.ViewfinderView;

public abstract class FragmentScanQrCodeBinding extends ViewDataBinding {

    @NonNull
    public final AlvaLinActionBar actionBar;

    /**
     * A Guideline only positions other views in the ConstraintLayout and draws nothing.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView scanImage;

    @NonNull
    public final SurfaceView cameraPreview;

    @NonNull
    public final ImageView torchButton;

    @NonNull
    public final ViewfinderView viewfinder;

    protected FragmentScanQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AlvaLinActionBar actionBar, Guideline guideline, ImageView scanImage
            , SurfaceView cameraPreview, ImageView torchButton, ViewfinderView viewfinder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.guideline = guideline;
        this.scanImage = scanImage;
        this.cameraPreview = cameraPreview;
        this.torchButton = torchButton;
        this.viewfinder = viewfinder;
    }
}
