/*
 * Binds the product error layout, whose only content besides the root is an included chip card.
 * mapBindings creates the card's binding, which is then registered as a child and given its button
 * text once in the constructor. This layout holds no variables, so invalidation, pending checks,
 * the lifecycle owner and rebinds are all forwarded to the card.
 */
package com.alvalin.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.alvalin.user.R;

public class ActivityProductErrBindingImpl extends ActivityProductErrBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // Two slots: the root at 0 and the chip at 1. setIncludes attaches the include to the
        // layout at index 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0,
            new String[] {"include_chip"},
            new int[] {1},
            new int[] {R.layout.include_chip});
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ActivityProductErrBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityProductErrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.alvalin.user.databinding.IncludeChipBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes the card a child, so its rebind requests are routed through this binding.
        setContainedBinding(this.sorryChip);
        // The shared chip card's button leads back; the page sets the message.
        this.sorryChip.titleView.setText(R.string.back);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The card is invalidated too. Otherwise executeBindingsOn would find nothing pending in
        // it.
        sorryChip.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding or the card still has bits set.
        return sorryChip.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and stores nothing.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        sorryChip.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the card's pending bindings within this pass. The card's executeBindings writes no
        // text, so the constructor's title stays.
        executeBindingsOn(sorryChip);
    }
}
