/*
 * Declares the forced-update dialog's binding type. It holds five public handles: three buttons,
 * the message TextView and a LinearLayout container. The concrete binding supplies them in the
 * constructor's parameter order, which differs from their slot numbers in the layout map.
 */
package com.alvalin.user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_must_update_app: the description, the forced update button and the optional
 * buttons' container.
 */
public abstract class DialogMustUpdateAppBinding extends ViewDataBinding {
    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button closeButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final LinearLayout progressContainer;

    /**
     * Parameters are in alphabetical order by field name, not in layout position order.
     */
    protected DialogMustUpdateAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         Button cancelButton, Button closeButton, Button confirmButton,
                                         TextView messageText, LinearLayout progressContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.progressContainer = progressContainer;
    }
}
