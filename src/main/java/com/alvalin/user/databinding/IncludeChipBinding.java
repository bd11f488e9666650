/*
 * Declares the chip card's binding type: two TextViews, text and titleView, that including screens
 * fill. The chip screen sets both, and the error screen sets only titleView.
 */
package com.alvalin.user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeChipBinding extends ViewDataBinding {

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView titleView;

    protected IncludeChipBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView text, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
        this.titleView = titleView;
    }
}
