/*
 * A plain BaseDialog from a factory; its layout and view-filling listener are set through chained
 * setters.
 */
package com.alvalin.user.view.dialog;

/**
 * A BaseDialog whose views are filled in by the ViewConvertListener set on it.
 */
public class AlvalinDialog extends BaseDialog {

    public static AlvalinDialog newInstance() {
        return new AlvalinDialog();
    }
}
