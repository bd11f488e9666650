/*
 * Declares the launcher screen's binding type. It offers a public handle to the splash ImageView
 * and a bindable text value. The concrete binding supplies the setter, and the getter reads the
 * stored field.
 */
package com.alvalin.user.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_launcher: the splash image and the version text variable.
 */
public abstract class ActivityLauncherBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;

    @Bindable
    protected String mText;

    protected ActivityLauncherBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    public abstract void setText(@Nullable String text);

    @Nullable
    public String getText() {
        return mText;
    }
}
