/*
 * A Dialog that shows a progress layout with a message over an activity. The static methods create
 * it, turn off cancelling on an outside touch and show it at once, then return it so the caller
 * can dismiss it later. The message reaches the view in onCreate, which runs on the first show.
 */
package com.alvalin.user.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvalin.user.R;

/**
 * Progress indicator with a message, shown over an activity while work runs.
 */
public class LoadingDialog extends Dialog {

    private final String message;

    private LoadingDialog(@NonNull Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    /**
     * Shows the dialog with the default loading message.
     */
    public static LoadingDialog show(Activity activity) {
        // Uses the loading string resource as the message.
        return showLoading(activity, activity.getString(R.string.loading));
    }

    public static LoadingDialog showLoading(Activity activity, String message) {
        LoadingDialog dialog = new LoadingDialog(activity, message);
        // An outside touch does not close it; the back key still cancels, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView messageView = findViewById(R.id.loading_message);
        messageView.setText(message);
    }
}
