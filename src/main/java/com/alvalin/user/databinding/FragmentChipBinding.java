/*
 * Declares the chip screen's binding type. It holds the included chip card's binding and a
 * bindable text value, which the concrete binding sets and getText reads back.
 */
package com.alvalin.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentChipBinding extends ViewDataBinding {

    @NonNull
    public final IncludeChipBinding scanChip;

    /**
     * The version line under the chip hint.
     */
    @Bindable
    protected String mText;

    protected FragmentChipBinding(Object _bindingComponent, View _root, int _localFieldCount
            , IncludeChipBinding scanChip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scanChip = scanChip;
    }

    /**
     * The implementation stores the value, marks bit 0x1 and requests a rebind.
     */
    public abstract void setText(@Nullable String text);

    @Nullable
    public String getText() {
        return mText;
    }
}
