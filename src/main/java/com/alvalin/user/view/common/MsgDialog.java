/*
 * Builds and shows message, web and blank dialogs on AlvalinDialog, filling each layout in a
 * ViewConvertListener. Button handlers dismiss the dialog before reporting through DialogCallback,
 * whose two methods map to primary and secondary actions. The two shorter message helpers supply
 * the default title and delegate to showMessageDialog. The web dialog loads the privacy page. Once
 * the page loads, a TimeButton counts down, and the agreement links stay disabled while it does.
 */
package com.alvalin.user.view.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.alvalin.user.R;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.view.dialog.BaseDialog;
import com.alvalin.user.view.dialog.DialogViewHolder;
import com.alvalin.user.view.dialog.AlvalinDialog;
import com.alvalin.user.view.dialog.ViewConvertListener;
import com.alvalin.user.view.web.WalletWebView;

/**
 * Static builders for AlvalinDialog. Every dialog here ignores touches outside it.
 */
public class MsgDialog {
    /**
     * Show dialog with secondary & primary buttons
     */
    public static void showMessageDialog(FragmentManager fragmentManager, @StringRes int title, @StringRes int message, @StringRes int secondaryBtnTextId,
                                         @StringRes int primaryBtnTextId, DialogCallback listener) {
        AlvalinDialog dialog = AlvalinDialog.newInstance();
        dialog.setLayoutId(R.layout.dialog_msg);
        dialog.setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder dialogHolder, BaseDialog baseDialog) {
                // A title id of 0 or below skips the title and leaves the layout's own text; the
                // message and button ids are always set.
                if (title > 0){
                    dialogHolder.setText(R.id.title, title);
                }
                dialogHolder.setText(R.id.message, message);

                // The view btn_primary carries the primary text and click; the view btn_secondary
                // carries the secondary ones.
                dialogHolder.setText(R.id.btn_primary, primaryBtnTextId);
                dialogHolder.setText(R.id.btn_secondary, secondaryBtnTextId);

                // Both handlers dismiss before calling back, and with a null listener the dismiss
                // still happens.
                dialogHolder.setOnClickListener(R.id.btn_primary, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                        if (listener != null) {
                            listener.onPrimaryClick();
                        }
                    }
                });

                dialogHolder.setOnClickListener(R.id.btn_secondary, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                        if (listener != null) {
                            listener.onSecondaryClick();
                        }
                    }
                });
            }
        });

        dialog.setMargin(40);
        dialog.setOutCancel(false);
        dialog.show(fragmentManager);
    }


    /**
     * Show dialog with 2 buttons (primary & secondary) and the default title
     */
    public static void showDialogWithButtons(FragmentManager fragmentManager, @StringRes int message,
                                             @StringRes int leftBtnTextId, @StringRes int rightBtnTextId, DialogCallback listener) {
        // leftBtnTextId becomes the secondary button text and rightBtnTextId the primary one,
        // following showMessageDialog's parameter order.
        showMessageDialog(fragmentManager, R.string.dialog_tip_title, message, leftBtnTextId, rightBtnTextId, listener);
    }

    /**
     * Show dialog with the default title and default button texts
     */
    public static void showDialogWithMessage(FragmentManager fragmentManager, @StringRes int message,
                                             DialogCallback listener) {
        // dialog_yes is the secondary button text and dialog_no is the primary one.
        showMessageDialog(fragmentManager, R.string.dialog_tip_title, message, R.string.dialog_yes, R.string.dialog_no, listener);
    }


    /**
     * Show web dialog; once the page has loaded, its button counts down
     */
    public static void showWebDialogWithCountdown(FragmentManager fragmentManager, DialogCallback listener, final long downTime) {
        AlvalinDialog webDialog = AlvalinDialog.newInstance();
        webDialog.setLayoutId(R.layout.dialog_web);
        webDialog.setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(final DialogViewHolder dialogHolder, final BaseDialog baseDialog) {
                final WalletWebView webView = dialogHolder.getView(R.id.wallet_web_view);
                webView.setNeedDetectNetworkStatus(true);
                final TextView textServiceAgreement = dialogHolder.getView(R.id.service_text);
                // Both link texts switch the same web view, to the service page here and the
                // privacy page below.
                textServiceAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.showUrl(AppConfig.getServerProtocolUrl());
                    }
                });

                final TextView textPrivateSet = dialogHolder.getView(R.id.privacy_text);
                textPrivateSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.showUrl(AppConfig.getPrivacyProtocolUrl());
                    }
                });

                final TimeButton timeButtonView = dialogHolder.getView(R.id.btn_time);

                // Registered before the showUrl call at the end, so the result of that first load
                // reaches these handlers.
                webView.setOnLoadResultLister(new WalletWebView.LoadResultListener() {
                    @Override
                    public void onLoadFailure() {
                        // After a failed load, the links and the button are enabled and the button
                        // becomes a retry that reloads the privacy page. A later successful load
                        // replaces this click handler.
                        textServiceAgreement.setEnabled(true);
                        textPrivateSet.setEnabled(true);
                        timeButtonView.setEnabled(true);
                        timeButtonView.setText(R.string.re_check);
                        timeButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.showUrl(AppConfig.getPrivacyProtocolUrl());
                            }
                        });
                    }

                    @Override
                    public void onLoadSuccess() {
                        // The countdown runs for downTime, and the links are disabled from its
                        // start until it finishes.
                        timeButtonView.setDownTimeStringId(R.string.user_policy_button);
                        timeButtonView.startCountDown(downTime, new TimeButton.CountDownListener() {
                            @Override
                            public void onCountDownFinish() {
                                textServiceAgreement.setEnabled(true);
                                textPrivateSet.setEnabled(true);
                            }

                            @Override
                            public void onCountDownStart() {
                                textServiceAgreement.setEnabled(false);
                                textPrivateSet.setEnabled(false);
                            }
                        });

                        // The countdown button is the secondary action: it dismisses the dialog,
                        // destroys the web view and then calls onSecondaryClick.
                        timeButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseDialog.dismiss();
                                if (webView != null) {
                                    webView.destroyWebView();
                                }
                                if (listener != null) {
                                    listener.onSecondaryClick();
                                }
                            }
                        });
                    }
                });

                Button btnHavaBackup = dialogHolder.getView(R.id.btn_backup);

                // The backup button and the close button both dismiss the dialog, destroy the web
                // view and then report onPrimaryClick.
                btnHavaBackup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                        if (webView != null) {
                            webView.destroyWebView();
                        }
                        if (listener != null) {
                            listener.onPrimaryClick();
                        }

                    }
                });

                ImageButton imgButton = dialogHolder.getView(R.id.btn_close);

                imgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                        if (webView != null) {
                            webView.destroyWebView();
                        }
                        if (listener != null) {
                            listener.onPrimaryClick();
                        }
                    }
                });

                // Loading starts only after every handler above is set, so even a quick result
                // finds them.
                webView.showUrl(AppConfig.getPrivacyProtocolUrl());

            }
        });

        webDialog.setMargin(26);
        webDialog.setOutCancel(false);
        webDialog.show(fragmentManager);

    }

    /**
     * Show blank dialog
     *
     * @return the shown dialog
     */
    public static BaseDialog showBlankDialog(FragmentManager fragmentManager) {
        AlvalinDialog dialog = AlvalinDialog.newInstance();
        dialog.setLayoutId(R.layout.dialog_blank);
        dialog.setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder dialogHolder, BaseDialog baseDialog) {
            }
        });
        // Outside touches are ignored and the empty convertView wires no button, so the dialog is
        // returned for the caller to dismiss.
        dialog.setMargin(26);
        dialog.setOutCancel(false);
        dialog.show(fragmentManager);
        return dialog;
    }

    /**
     * Primary comes from the message dialog's primary button or the web dialog's backup and close
     * buttons. Secondary comes from the message dialog's secondary button or the web dialog's
     * countdown button after a successful load.
     */
    public interface DialogCallback {
        void onPrimaryClick();

        void onSecondaryClick();
    }
}
