package com.alvalin.user.view.dialog;

/**
 * Fills in the views of a BaseDialog once its layout is inflated.
 */
public abstract class ViewConvertListener {

    /**
     * Called from BaseDialog.onViewCreated with the holder of the inflated layout.
     */
    protected abstract void convertView(DialogViewHolder holder, BaseDialog dialog);
}
