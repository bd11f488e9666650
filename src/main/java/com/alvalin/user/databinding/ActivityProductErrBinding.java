/*
 * Declares the product error screen's binding type. It exposes only the included chip card's
 * binding, so callers can reach the card's text views.
 */
package com.alvalin.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityProductErrBinding extends ViewDataBinding {

    @NonNull
    public final IncludeChipBinding sorryChip;

    protected ActivityProductErrBinding(Object _bindingComponent, View _root, int _localFieldCount
            , IncludeChipBinding sorryChip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sorryChip = sorryChip;
    }
}
