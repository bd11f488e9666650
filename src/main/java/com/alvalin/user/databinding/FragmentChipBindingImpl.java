/*
 * Binds the chip screen: a root, a version TextView found by tag, and an included chip card whose
 * binding becomes a child. The constructor fills the card's hint and button once. The text
 * variable flows through setText, a dirty bit and executeBindings into the TextView, and the
 * card's pending bindings then run in the same pass. Invalidation, pending checks and the
 * lifecycle owner are forwarded to the card.
 */
package com.alvalin.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.alvalin.user.BR;
import com.alvalin.user.R;

public class FragmentChipBindingImpl extends FragmentChipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // Slot 2 is the included chip card; slot 1 is the version text (tag binding_1).
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"include_chip"},
            new int[] {2},
            new int[] {R.layout.include_chip});
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    private long mDirtyFlags = -1L;

    public FragmentChipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root 0, version text 1, chip card 2. The casts below depend on them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentChipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.alvalin.user.databinding.IncludeChipBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Makes the card a child, so its rebind requests are routed through this binding.
        setContainedBinding(this.scanChip);
        // The shared chip card shows this page's hint and QR button.
        this.scanChip.text.setText(R.string.hint_need_close_to_chip);
        this.scanChip.titleView.setText(R.string.try_qrcode);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is text, 0x2 a full rebind.
                mDirtyFlags = 0x2L;
        }
        // Invalidating the card too lets executeBindingsOn find work in it on the first pass.
        scanChip.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return scanChip.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.text == variableId) {
            // A non-String value throws ClassCastException here. Unknown ids leave everything
            // unchanged and return false.
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setText(@Nullable String text) {
        this.mText = text;
        synchronized(this) {
            // Example: setText sets 0x1, and executeBindings masks with 0x3, so the TextView is
            // updated. The same happens after invalidateAll's 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        scanChip.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock keeps a setText that lands during this pass from
            // being lost, because its bit is set again for the next pass.
            mDirtyFlags = 0;
        }
        String text = mText;

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, text);
        }
        // Runs after this binding's own text, so the card's pending bindings finish in the same
        // pass.
        executeBindingsOn(scanChip);
    }
}
