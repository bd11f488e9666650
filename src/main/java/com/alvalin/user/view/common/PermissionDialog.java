/*
 * Shows a MsgDialog with the need_permission message on the activity's fragment manager. The
 * primary button's callback does nothing, and the secondary button's callback opens the app's
 * system settings page through AppUtils.
 */
package com.alvalin.user.view.common;

import androidx.fragment.app.FragmentActivity;

import com.alvalin.user.R;
import com.alvalin.user.utils.AppUtils;

/**
 * Told when a permission was refused: the "yes" button opens the app's system settings.
 */
public class PermissionDialog {

    public static void show(final FragmentActivity activity) {
        MsgDialog.showDialogWithMessage(activity.getSupportFragmentManager(), R.string.need_permission,
                new MsgDialog.DialogCallback() {
                    @Override
                    public void onPrimaryClick() {
                    }

                    @Override
                    public void onSecondaryClick() {
                        AppUtils.openAppSettings(activity);
                    }
                });
    }
}
