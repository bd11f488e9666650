/*
 * Binds the launcher layout. mapBindings finds the root, the version TextView and the image once,
 * and a dirty-bit word tracks what still has to be written. setText and invalidateAll only set
 * bits and request a rebind. executeBindings then reads and clears the bits under the object's
 * lock, so several writes collapse into one pass that copies the text into the TextView.
 */
package com.alvalin.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alvalin.user.BR;
import com.alvalin.user.R;

public class ActivityLauncherBindingImpl extends ActivityLauncherBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 is the version text (tag binding_1), slot 2 the image.
        sViewsWithIds = new SparseIntArray();
        // Only the image is listed by id. The root and the TextView are found by their binding
        // tags, which gives three slots in total.
        sViewsWithIds.put(R.id.image, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    // 0x1 text, 0x2 rebind all
    private long mDirtyFlags = -1L;

    public ActivityLauncherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three is the slot count: root at 0, version text at 1, image at 2. The casts in the
        // private constructor rely on that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityLauncherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes the current text, which stays
        // null until setText is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. Bit 0x2 already covers the text, so any
                // earlier bits can be dropped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.text == variableId) {
            // A non-String value fails this cast with ClassCastException. Any other variable id
            // makes the method return false.
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        // The field is written first, then the bit under the lock. The lock release orders the
        // write, so an executeBindings that takes the lock and sees 0x1 also reads the new text.
        this.mText = text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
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
            // Taking and clearing the bits in one locked step means a setText during this pass
            // sets its bit again and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        String text = mText;
        // Example: after setText("v1") the bits are 0x1, and after invalidateAll they are 0x2.
        // Both hit the 0x3 mask, so the TextView is written either way.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setText(text);
        }
    }
}
