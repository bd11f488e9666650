/*
 * Drives product scanning by NFC chip, with a QR camera scan as a fallback. On the first resume it
 * checks a stored privacy flag, then NFC support, whether NFC is on and the NFC permission, before
 * registering skuCallback with the SDK; onPause unregisters it. SDK results go to
 * handleScanResult. The processing flag drops new results while one is being routed. Success codes
 * 1 and 3005 lead to a detail or warning page, and other codes lead to error pages. The
 * page-opening helpers reset processing so the next scan can be handled.
 */
package com.alvalin.user.business.main.nfc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.common.GlobalConfig;
import com.alvalin.common.utils.GsonUtils;
import com.alvalin.prosdk.network.bean.ProductResult;
import com.alvalin.prosdk.network.bean.SKUInfo;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.user.R;
import com.alvalin.user.api.RemoteApi;
import com.alvalin.user.business.main.error.NetworkErrActivity;
import com.alvalin.user.business.main.error.ProductErrActivity;
import com.alvalin.user.business.main.qrcode.QRScanFragment;
import com.alvalin.user.business.main.warning.WarningActivity;
import com.alvalin.user.business.productInfo.ProductBaseInfoActivity;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.databinding.FragmentChipBinding;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.user.network.bean.ProductBaseInfo;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.network.engine.HttpCallback;
import com.alvalin.user.utils.AppUtils;
import com.alvalin.user.utils.PreferenceUtils;
import com.alvalin.user.utils.UrlValidator;
import com.alvalin.user.utils.Utils;
import com.alvalin.user.utils.ViewUtils;
import com.alvalin.user.view.common.MsgDialog;
import com.alvalin.user.view.dialog.BaseDialog;
import com.alvalin.user.view.dialog.LoadingDialog;

import java.util.List;

public class ChipScanFragment extends Fragment {

    private FragmentChipBinding binding;
    /**
     * Set in onAttach and used as the Context for dialogs, preferences, the SDK and navigation.
     */
    private Activity activity;
    /**
     * Created in onCreateView; onResume and the click paths that use it run after that.
     */
    private RxPermissions rxPermissions;
    /**
     * Lets only the first onResume run the privacy check.
     */
    private boolean isFirstResume = true;
    /**
     * Set when handling of a result starts and reset when a page is opened; while it is set,
     * further SDK results are ignored.
     */
    private boolean processing;

    private LoadingDialog loadingDialog;
    /**
     * The verifying dialog shown while the SDK verifies a tag; it is dismissed when a result
     * arrives or the tag connection closes.
     */
    BaseDialog dialog;


    private void openNfcSettings() {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Starts the settings screen only if some activity handles it; otherwise the tap does
        // nothing.
        if (list.size() > 0) {
            startActivity(intent);
        }
    }

    private void openDetailPage(ProductDetail detail) {
        processing = false;
        ProductBaseInfoActivity.startWithMode(activity, detail, false);
    }


    private void openQrScan() {
        QRScanFragment fragment = QRScanFragment.newInstance();
        // Replaces the host's container with the QR scanner and adds the transaction to the back
        // stack, so back returns here. commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        if (fragmentActivity != null) {
            fragmentActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .setReorderingAllowed(true)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    private void handleProductResult(ProductResult result) {
        // An empty URL is not a warning case; only a non-empty URL that the SDK does not mark as
        // authorized leads to the warning page.
        boolean hasInvalidUrl = !TextUtils.isEmpty(result.getUrl()) && !result.isAuthorizedURL();

        if (hasInvalidUrl) {
            processing = false;
            // Code 3005 is passed on to the warning page as the copy flag.
            boolean isCopy = result.getCode() == 3005;
            openWarningPage(result.getVid(), result.getUrl(), result.getChaintype(), isCopy);
            return;
        }


        SKUInfo skuInfo = result.getSkuInfo();
        if (skuInfo == null) {
            openErrorPage(0);
            return;
        }

        // A value of 0 means there is no base info to show, so the generic error page opens.
        int hasBaseInfo = skuInfo.getHasbaseinfo();
        if (hasBaseInfo == 0) {
            openErrorPage(0);
            return;
        }

        String platform = skuInfo.getPlatform();
        // Converts SKUInfo to ProductBaseInfo through a JSON round trip, so only fields with
        // matching JSON names carry over.
        String jsonString = GsonUtils.toJson(skuInfo);
        ProductBaseInfo baseInfo = GsonUtils.fromJson(jsonString, ProductBaseInfo.class);


        // This platform needs the full detail from the server. processing stays set until
        // fetchProductDetail resolves to a page.
        if (TextUtils.equals("Demo Pro", platform)) {
            fetchProductDetail(result.getVid(), baseInfo);
            return;
        }

        ProductDetail detail = new ProductDetail();
        detail.setProductBaseInfo(baseInfo);


        // Other platforms open at once with base info only; the flag is true for code 3005.
        ProductBaseInfoActivity.startWithMode(
                activity,
                detail,
                result.getCode() == 3005);

        processing = false;
    }

    private void openTc4Detail(ProductResult result) {
        boolean hasInvalidUrl;
        String moreInfoUrl;
        String customId;
        String vid;
        String defaultUrl;

        moreInfoUrl = result.getUrl();
        customId = result.getCustomId();
        vid = result.getVid();
        hasInvalidUrl = !UrlValidator.isValidUrl(moreInfoUrl);

        ProductDetail detail = new ProductDetail();
        ProductBaseInfo baseInfo = new ProductBaseInfo();
        baseInfo.setHasbaseinfo(1);
        baseInfo.setHasmoreinfo(1);

        // The custom id takes the place of the vid shown on the detail page when it is present.
        if (!TextUtils.isEmpty(customId)) {
            baseInfo.setVid(customId);
        } else {
            baseInfo.setVid(vid);
        }

        defaultUrl = AppConfig.getDefaultMoreInfoUrl();
        // An invalid URL from the chip falls back to the configured default more-info URL.
        String baseUrl = hasInvalidUrl ? defaultUrl : moreInfoUrl;
        String token = result.getVidAccessToken();
        baseInfo.setMoreinfourl(buildMoreInfoUrl(vid, token, baseUrl, customId));
        baseInfo.setChaintype(result.getChaintype());

        detail.setProductBaseInfo(baseInfo);
        ProductBaseInfoActivity.startWithOptions(
                activity,
                detail,
                result.getCode() == 3005,
                result.isTc4());

        processing = false;
    }

    private void handleErrorCode(int errorCode) {
        // Translates server codes into ProductErrActivity codes: 4001 becomes 3 and 4100 becomes 4
        // (both show chip_opened), 3006 becomes 1, 2005 becomes 2, and any other code becomes 0.
        if (errorCode == GlobalConfig.CODE_NETWORK_ERROR) {
            openNetworkErrorPage();
        } else if (errorCode == 4001) {
            openErrorPage(3);
        } else if (errorCode == 4100) {
            openErrorPage(4);
        } else if (errorCode == 3006) {
            openErrorPage(1);
        } else if (errorCode == 2005) {
            openErrorPage(2);
        } else {
            openErrorPage(0);
        }
    }

    private void handleScanResult(ProductResult result) {
        // Drops any result that arrives while an earlier one is still being routed.
        if (processing) return;
        processing = true;

        // Closes the verifying dialog and the loading dialog before any navigation.
        dismissDialog();
        clearLoadingDialog();

        int code = result.getCode();
        boolean tc4 = result.isTc4();

        // 1 and 3005 are the success codes; 3005 also marks the result for the pages opened next.
        if (code == 1 || code == 3005) {
            if (tc4) {
                openTc4Detail(result);
            } else {
                handleProductResult(result);
            }
        } else {
            handleErrorCode(code);
        }
    }

    private void initDatabase() {
        // Runs only after the user accepts the privacy dialog.
        SLSDatabaseManager.getInstance().setupDB(Utils.getApp());
    }


    private void initViews() {
        setVersionText();
        ViewUtils.setClickListener(binding.scanChip.titleView, this::onScanClicked);

    }

    private void onPermissionResult(Boolean granted) throws Exception {
        // Denial shows a dialog that links to app settings; a grant registers the SDK callback.
        if (!granted) {
            showSettingsDialog();
        } else {
            startNfc();
        }
    }


    private void onScanClicked(View view) {
        checkCameraAndScan();
    }


    public static ChipScanFragment newInstance() {
        return new ChipScanFragment();
    }

    private void openWarningPage(
            String vid,
            String url,
            String chainType,
            boolean isCopy) {

        ProductBaseInfo info = new ProductBaseInfo();
        info.setVid(vid);
        info.setMoreinfourl(url);
        info.setChaintype(chainType);
        WarningActivity.start(getContext(), info, isCopy);
    }

    private void setVersionText() {
        String appVersion = AppConfig.getAppVersion();
        String versionText = getString(R.string.version_name, appVersion);
        // Sets the layout's data-binding text variable to the formatted version string.
        binding.setText(versionText);
    }


    private void showReadingMessage() {
        String message = getString(R.string.hint_scan_chaining);
        showLoading(message);
    }

    private void showNfcDisabledDialog() {
        // The secondary button opens NFC settings. On return, onResume checks NFC again because
        // the privacy flag is already set.
        MsgDialog.DialogCallback callback = new MsgDialog.DialogCallback() {
            @Override
            public void onPrimaryClick() {
            }

            @Override
            public void onSecondaryClick() {
                openNfcSettings();
            }
        };

        MsgDialog.showDialogWithMessage(
                getParentFragmentManager(),
                R.string.open_nfc_hint,
                callback
        );
    }

    private void showNfcUnsupportedDialog() {
        // The primary button closes the activity, and the secondary one falls back to QR scanning.
        MsgDialog.showDialogWithButtons(
                getParentFragmentManager(),
                R.string.no_support_nfc,
                R.string.dialog_ok,
                R.string.exit,
                new MsgDialog.DialogCallback() {
                    @Override
                    public void onPrimaryClick() {
                        activity.finish();
                    }

                    @Override
                    public void onSecondaryClick() {
                        checkCameraAndScan();
                    }
                }
        );
    }

    private void showSettingsDialog() {
        MsgDialog.DialogCallback callback = new MsgDialog.DialogCallback() {
            @Override
            public void onPrimaryClick() {
            }

            @Override
            public void onSecondaryClick() {
                AppUtils.openAppSettings(activity);
            }
        };

        MsgDialog.showDialogWithMessage(
                getParentFragmentManager(),
                R.string.need_nfc_perimisson,
                callback
        );
    }


    private void showPrivacyDialog() {
        // The 5L argument is passed to the dialog's countdown. Declining finishes the activity.
        // Accepting stores "true", but readers only test whether the value is empty, so any
        // non-empty value counts as accepted.
        MsgDialog.showWebDialogWithCountdown(
                getParentFragmentManager(),
                new MsgDialog.DialogCallback() {
                    @Override
                    public void onPrimaryClick() {
                        activity.finish();
                    }

                    @Override
                    public void onSecondaryClick() {
                        String value = "true";
                        PreferenceUtils.putString(
                                "KEY_CONFIG_USER_PRIVACY",
                                value,
                                activity);

                        // The database is set up before NFC checks begin, and only after consent.
                        initDatabase();
                        checkNfcEnvironment();
                    }
                },
                5L
        );
    }

    private void showCameraPermissionDialog() {
        MsgDialog.DialogCallback callback = new MsgDialog.DialogCallback() {

            @Override
            public void onPrimaryClick() {
            }

            @Override
            public void onSecondaryClick() {
                // Asks for the camera permission only after the explanation dialog; a denial leads
                // to the settings dialog.
                rxPermissions
                        .request(android.Manifest.permission.CAMERA)
                        .subscribe(granted -> handleCameraPermission(granted));
            }

            private void handleCameraPermission(Boolean isGranted) throws Exception {
                if (!isGranted) {
                    showCameraDeniedDialog();
                } else {
                    openQrScan();
                }
            }
        };
        MsgDialog.showDialogWithMessage(
                getParentFragmentManager(),
                R.string.request_camera_perimisson,
                callback
        );
    }


    private void showCameraDeniedDialog() {
        MsgDialog.DialogCallback callback = new MsgDialog.DialogCallback() {


            @Override
            public void onPrimaryClick() {
            }

            @Override
            public void onSecondaryClick() {
                AppUtils.openAppSettings(activity);
            }
        };
        MsgDialog.showDialogWithMessage(
                getParentFragmentManager(),
                R.string.need_camera_perimisson,
                callback);
    }

    private void showVerifyingDialog() {
        // Shows a new verifying dialog only when none exists or the previous one is no longer
        // visible, so repeated verify events do not stack dialogs.
        if ((dialog == null) || (!dialog.isVisible())) {
            dialog = MsgDialog.showBlankDialog(getParentFragmentManager());
        }
    }

    private void checkNfcEnvironment() {
        // Checks run in order: hardware support, then whether NFC is on, then the runtime
        // permission; only when all pass does the SDK start.
        if (!AppUtils.isNfcSupported(activity)) {
            showNfcUnsupportedDialog();
        } else if (!AppUtils.isNfcEnabled(activity)) {
            showNfcDisabledDialog();
        } else {
            rxPermissions
                    .request(Manifest.permission.NFC)
                    .subscribe(granted -> onPermissionResult(granted));
        }
    }


    private void checkPrivacyThenNfc() {
        // The stored value defaults to empty, which means privacy has not been accepted yet.
        if (TextUtils.isEmpty(readPrivacyFlag())) {
            showPrivacyDialog();
        } else {
            checkNfcEnvironment();
        }
    }

    @NonNull
    private String buildMoreInfoUrl(
            String vid,
            String token,
            String baseUrl,
            String customId) {

        // appendQueryParameter encodes each value and adds the parameters after any query already
        // in the base URL.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendQueryParameter("vid", vid);
        builder.appendQueryParameter("d", customId);
        builder.appendQueryParameter("vidAccessToken", token);
        return builder.build().toString();
    }

    private void handleDetailStatus(ProductDetail detail) {
        int status = detail.getStatus();
        // Only active or sold products open the detail page; any other status gets the generic
        // error.
        if ((status == ProductDetail.STATUS_ACTIVE) || (status == ProductDetail.STATUS_SOLD)) {
            openDetailPage(detail);
        } else {
            openErrorPage(0);
        }
    }

    private void handleError(Throwable throwable) {
        processing = false;

        // A BaseException is treated as a product error, and any other throwable as a network
        // failure.
        if (throwable instanceof BaseException) {
            openErrorPage(0);
        } else {
            openNetworkErrorPage();
        }
    }

    /**
     * Registered with the SDK in startNfc. A tag closing swaps the verifying dialog for a reading
     * message, and verify start shows the verifying dialog.
     */
    public AlvaLinNFCSDK.SKUSDKCallback skuCallback =
            new AlvaLinNFCSDK.SKUSDKCallback() {

                @Override
                public void onResultReceived(ProductResult result) {
                    handleScanResult(result);
                }

                @Override
                public void onTagConnectClose() {
                    dismissDialog();
                    showReadingMessage();
                }

                @Override
                public void onVerifyStart() {
                    showVerifyingDialog();
                }

            };

    private void pauseNfc() {
        // Paired with startNfc, which onResume reaches through the NFC checks.
        AlvaLinNFCSDK.onPause();
    }

    private void clearLoadingDialog() {
        dismissLoading();
    }

    private void dismissDialog() {
        if (dialog != null) {
            // dismissAllowingStateLoss avoids a failure when the SDK callback arrives after state
            // has been saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    private void startNfc() {
        AlvaLinNFCSDK.onResumeWithSKUInfo(activity, skuCallback);
    }

    private String readPrivacyFlag() {
        // Returns "" when the flag was never stored.
        return PreferenceUtils.getString(
                "KEY_CONFIG_USER_PRIVACY",
                "", activity);
    }

    private void fetchProductDetail(String vid, ProductBaseInfo baseInfo) {
        String version = AppUtils.getVersion();
        RemoteApi.queryProduct(vid, 0, version, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof HttpResult) {
                    HttpResult result = (HttpResult) response;
                    // The response data is cast to ProductDetail, and the scanned base info is
                    // attached to it before the status check.
                    ProductDetail data = (ProductDetail) result.getData();
                    data.setProductBaseInfo(baseInfo);
                    handleDetailStatus(data);
                } else {
                    openErrorPage(0);
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // handleError resets processing and picks the error page.
                handleError(ex);
            }

        });

    }

    public void openErrorPage(int errorCode) {
        processing = false;
        // Resets processing so the next scan is accepted after the error page opens.
        ProductErrActivity.start(activity, errorCode);
    }

    public void openNetworkErrorPage() {
        processing = false;
        Intent intent = new Intent(activity, NetworkErrActivity.class);
        startActivity(intent);
    }

    protected void showLoading(String message) {
        // Keeps the dialog so dismissLoading can close it; a previous reference is overwritten
        // without being dismissed.
        loadingDialog = LoadingDialog.showLoading(activity, message);
    }

    public void checkCameraAndScan() {
        String permission = Manifest.permission.CAMERA;
        // Only the current grant state is checked here; the request itself is made from the
        // explanation dialog.
        boolean isGranted = rxPermissions.isGranted(permission);

        if (isGranted) {
            openQrScan();
        } else {
            showCameraPermissionDialog();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host Context is cast to Activity and kept for the rest of the fragment's use.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chip, group, false);
        // The fragment is the lifecycle owner so binding expressions update with its lifecycle.
        binding.setLifecycleOwner(this);
        initViews();
        rxPermissions = new RxPermissions(activity);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the SDK callback so tags are not handled while the fragment is paused.
        pauseNfc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume passes through the privacy check. Later resumes go straight to the
        // NFC checks once privacy is accepted; until then the privacy dialog's accept starts them.
        if (isFirstResume) {
            isFirstResume = false;
            checkPrivacyThenNfc();
        } else if (!TextUtils.isEmpty(readPrivacyFlag())) {
            checkNfcEnvironment();
        }
    }


    protected void dismissLoading() {
        if (loadingDialog != null) {
            // Setting the field to null makes later calls do nothing until showLoading runs again.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
