/*
 * Shows a centered update dialog that the user cannot cancel, filled from its argument Bundle: a
 * boolean under "ISMUST" and a parcelable CheckVersionResult under "VERSIONINFO". onCreateView
 * inflates the binding first, then onActivityCreated reads the arguments and wires the buttons,
 * and onStart sizes the window and blocks the back key. One path starts the update flow, which
 * compares the app's signature hash with a fixed value: a match opens the URL from the version
 * info, anything else goes to the Play Store. The other path reports the latest version to the
 * optional VersionCallback and dismisses. show forwards exceptions to the ErrorCallback held by
 * CallbackHolder instead of throwing.
 */
package com.alvalin.user.business.launcher.update.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alvalin.user.R;
import com.alvalin.user.business.launcher.callback.CallbackHolder;
import com.alvalin.user.business.launcher.callback.ErrorCallback;
import com.alvalin.user.business.launcher.callback.VersionCallback;
import com.alvalin.user.databinding.DialogMustUpdateAppBinding;
import com.alvalin.common.network.bean.update.CheckVersionResult;
import com.alvalin.user.utils.AppUtils;
import com.alvalin.user.utils.ScreenUtils;
import com.alvalin.user.utils.ToastUtils;
import com.alvalin.user.utils.UrlOpener;
import com.alvalin.user.utils.ViewUtils;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView; bindVersionInfo uses it without a null check, which works because
     * onActivityCreated runs after the view is created.
     */
    private DialogMustUpdateAppBinding binding;

    /**
     * Null until bindVersionInfo reads the arguments; startDownload and notifyVersionListener both
     * handle the null case.
     */
    private CheckVersionResult versionResult;

    /**
     * Chooses whether the progress area or the close button is visible.
     */
    private boolean isMust;

    private VersionCallback listener;

    private void startUpdateFlow() {
        FragmentActivity activity = getActivity();
        // Does nothing once the fragment is detached, because both branches need an activity.
        if (activity == null) return;

        // Builds with an unexpected signature are sent to the app store instead of downloading directly
        String signature = AppUtils.getSignatureHash(activity);
        // TextUtils.equals accepts null, so a missing signature hash counts as a mismatch and
        // leads to the store.
        if (!TextUtils.equals("49bb5069b69d1cf62e1deee9eda37baa", signature)) {
            openAppStore(activity);
        } else {
            startDownload();
        }
    }

    private void bindVersionInfo() {
        // getArguments() must be non-null here, but newInstance sets arguments only when it is
        // given a non-null Bundle.
        isMust = this.getArguments().getBoolean("ISMUST");
        versionResult = this.getArguments().getParcelable("VERSIONINFO");

        // Without version info the layout keeps its default text and visibility, but the buttons
        // are still wired below.
        if (versionResult != null) {
            binding.messageText.setText(versionResult.getDescription());

            // The two layouts are opposites: when ISMUST is true the progress area is hidden and
            // the close button shown, and when it is false the reverse.
            if (isMust) {
                binding.progressContainer.setVisibility(View.GONE);
                binding.closeButton.setVisibility(View.VISIBLE);
            } else {
                binding.progressContainer.setVisibility(View.VISIBLE);
                binding.closeButton.setVisibility(View.GONE);
            }
        }
        bindClickListeners();
    }


    private void bindClickListeners() {
        // As wired, the close and cancel buttons both start the update flow, while the confirm
        // button notifies the listener and dismisses.
        ViewUtils.setClickListener(binding.closeButton, this::onConfirmClicked);
        ViewUtils.setClickListener(binding.cancelButton, this::onSecondaryClicked);
        ViewUtils.setClickListener(binding.confirmButton, this::onCancelClicked);
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width leaves a 59dp margin on each side. For example, on a 1080px screen at
            // density 3, 59dp is about 177px, so the width is about 1080 − 354 = 726px.
            params.width = ScreenUtils.getScreenWidth(getActivity())
                    - ScreenUtils.dp2px(getActivity(), 59.0F) * 2;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Touches outside the dialog cannot close it, and the key listener returns true for BACK
        // to consume it. The only way to dismiss is the listener path; other keys are not
        // consumed.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void onConfirmClicked(View view) {
        startUpdateFlow();
    }

    private void onSecondaryClicked(View view) {
        startUpdateFlow();
    }

    private void onCancelClicked(View view) {
        // The listener is notified before dismiss, while the fragment still holds versionResult.
        notifyVersionListener();
        dismiss();
    }

    public static UpdateDialogFragment newInstance(Bundle args) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The listener is optional and is only notified when one was attached through withListener.
     * Without version info it gets no version.
     */
    private void notifyVersionListener() {
        if (listener != null) {
            listener.onLatestVersion(versionResult == null ? null : versionResult.getLatestVersion());
        }
    }


    private void startDownload() {
        FragmentActivity activity = getActivity();
        // Does nothing when detached or when no version info was bound.
        if (activity == null || versionResult == null) return;
        UrlOpener.open(activity, versionResult.getUrl());
    }

    /**
     * Tries the Play Store app first. If no activity resolves that intent, it tries the web store
     * page, and if that also fails it shows a toast. NEW_TASK allows starting from a Context that
     * is not an Activity. Any exception is printed and swallowed.
     */
    public static void openAppStore(Context context) {
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
            playStoreIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            playStoreIntent.setPackage("com.android.vending");
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (playStoreIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(playStoreIntent);
            } else {
                Intent playStoreWebIntent = new Intent(Intent.ACTION_VIEW);
                playStoreWebIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

                if (playStoreWebIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(playStoreWebIntent);
                } else {
                    ToastUtils.show(context, R.string.no_browser_to_open);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here because the data-binding views already exist at this point in the
        // lifecycle.
        bindVersionInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateDialog);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_must_update_app, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is configured in onStart because getDialog() and its window exist by then.
        setupWindow();
    }


    /**
     * Returns this so it can be chained after newInstance before show.
     */
    public UpdateDialogFragment withListener(VersionCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing on a destroyed manager. Any exception from the fragment transaction is
        // passed to the shared ErrorCallback, or dropped if none is set.
        if (manager.isDestroyed()) return;
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            ErrorCallback errorCallback = CallbackHolder.getErrorCallback();
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }
}
