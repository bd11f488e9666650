package com.alvalin.user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeScanChipBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    protected IncludeScanChipBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }
}
