/*
 * Splash screen that decides how the app starts. onCreate drops duplicate launches, inflates the
 * layout and shows the version label. The first onResume fades in the logo and registers the NFC
 * SDK with a remote signing action. When the fade ends, either the server version check runs or
 * the app goes straight on. The check compares dotted versions as numbers, then either opens the
 * main screen or shows a forced or optional UpdateDialogFragment, whose listener records a version
 * and then moves on. Every path to MainActivity goes through navigateToMain, which also finishes
 * this screen.
 */
package com.alvalin.user.business.launcher;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.databinding.DataBindingUtil;

import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.user.R;
import com.alvalin.user.api.RemoteApi;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.launcher.callback.VersionCallback;
import com.alvalin.user.business.launcher.update.download.UpdateDialogFragment;
import com.alvalin.user.business.main.MainActivity;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.databinding.ActivityLauncherBinding;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.bean.update.CheckVersion;
import com.alvalin.common.network.bean.update.CheckVersionResult;
import com.alvalin.user.network.engine.HttpCallback;
import com.alvalin.user.utils.AppUtils;
import com.alvalin.user.utils.FlagUtils;
import com.alvalin.user.utils.AppLog;
import com.alvalin.user.utils.NumberUtils;
import com.alvalin.user.utils.PreferenceUtils;

/**
 * 开屏页
 * 检查版本信息，闪屏页
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Makes onResume run the animation and SDK registration only on the first resume, not on later
     * ones.
     */
    private boolean firstResume = true;
    private ActivityLauncherBinding binding;

    /**
     * 检查是否有最新版本
     */
    private void checkVersion() {
        // Read once and used both in the request and for the comparison with the server's latest
        // version.
        final String versionName = AppUtils.getVersionName(this);
        CheckVersion params = buildCheckVersion(versionName);
        RemoteApi.checkVersion(params, new HttpCallback() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                enterMainOnError();
            }

            @Override
            public void onSuccess(Object obj) {
                if (!(obj instanceof HttpResult)) {
                    return;
                }
                HttpResult httpResult = (HttpResult) obj;
                CheckVersionResult result = (CheckVersionResult)httpResult.getData();
                int update = result.getUpdate();
                // An empty download URL counts as an invalid answer. No dialog is offered and the
                // app goes on to the main screen, whatever update says.
                if (TextUtils.isEmpty(result.getUrl())) {
                    enterMainOnError();
                    return;
                }
                String netVersion = result.getLatestVersion();
                // Example: server 2.10.0 gives 21000 and app 2.9.16 gives 20916, so the app is
                // older and a dialog is shown. An equal or newer app version skips it.
                long netCode = versionToCode(netVersion);
                long appCode = versionToCode(versionName);
                // 1 强制更新
                if (update == 1) {
                    if (appCode >= netCode) {
                        enterMainIfLatest();
                    }
                    else {
                        showForcedUpdate(result);
                    }
                }
                // 0 可选更新
                else if (update == 0) {
                    if (appCode >= netCode) {
                        enterMainIfLatest();
                    }
                    else {
                        showOptionalUpdate(result);
                    }
                }
                else {
                    // Any update value other than 0 or 1 is handled like a failed check.
                    enterMainOnError();
                }
            }
        });
    }

    /**
     * 用于处理更新状态
     */
    private final VersionCallback versionListener = new VersionCallback() {
        @Override
        public void onLatestVersion(String version) {
            // Stores the version it receives. showOptionalUpdate later compares against it to skip
            // the optional dialog for that same version.
            PreferenceUtils.putString("KEY_CONFIG_VERSION", version, LauncherActivity.this);
            navigateToMain();
        }
    };

    /**
     * 将 versionName 转换为 长整型
     */
    private long versionToCode(String versionName) {
        // Null or empty input counts as version 0, which is older than any server version above 0.
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        // Missing parts default to 0, so 3.1 is read as 3.1.0. Parts beyond the third are ignored.
        String[] parts = {"0", "0", "0"};
        String[] names = versionName.split("\\.");
        if (names == null) {
            return 0;
        }
        final int nameLength = names.length;
        for (int i = 0; i < nameLength && i < 3; i ++) {
            parts[i] = names[i];
        }
        // The weights 10000, 100 and 1 keep the order only while minor and patch stay below 100:
        // 1.100.0 gives 20000, the same as 2.0.0. Example: 2.9.16 gives 20000 + 900 + 16 = 20916.
        int major = NumberUtils.parseInt(parts[0]) * 10000;
        int minor = NumberUtils.parseInt(parts[1]) * 100;
        int patch = NumberUtils.parseInt(parts[2]);
        // The cast on major makes the whole sum be added in long.
        return (long) major + minor + patch;
    }

    /**
     * 当前app已经是 最新版本了。进入主界面
     */
    private void enterMainIfLatest() {
        navigateToMain();
    }

    /**
     * 版本检查失败或结果无效时，进入主界面。
     */
    private void enterMainOnError() {
        navigateToMain();
    }

    /**
     * 当前有强制更新
     */
    private void showForcedUpdate(CheckVersionResult result) {
        showForcedUpdateDialog(result);
    }

    /**
     * 可选更新
     */
    private void showOptionalUpdate(CheckVersionResult result) {
        // If the server's latest version matches the one last stored by versionListener, the
        // optional dialog is skipped and the main screen opens.
        String oldVersion = PreferenceUtils.getString("KEY_CONFIG_VERSION", "", this);
        if (TextUtils.equals(result.getLatestVersion(), oldVersion)) {
            navigateToMain();
        }
        else {
            showOptionalUpdateDialog(result);
        }
    }

    /**
     * 进入主界面
     */
    private void navigateToMain() {
        MainActivity.start(this);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * 启动sdk
     */
    private void initSdk() {
        AppConfig.useReleaseHost();
        AlvaLinNFCSDK.setDebugMode(true);
        AppLog.debug("SDK Version: " + AlvaLinNFCSDK.getVersion());
        // During registration the SDK calls LauncherSignAction, which has the parameters signed by
        // the server.
        AlvaLinNFCSDK.registerSDK(this, AppConfig.getAppKey(), new LauncherSignAction());
    }

    /**
     * 开屏动画效果
     */
    private void startSplashAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
        // The version check or the navigation waits for this 1.5 second fade to end, so the splash
        // shows for at least that long.
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With the check turned off, the main screen opens as soon as the fade ends.
                if (FlagUtils.isCheckVersionEnabled()){
                    checkVersion();
                }else {
                    navigateToMain();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        binding.image.startAnimation(animation);
    }

    /**
     * 强制更新弹出框
     */
    private void showForcedUpdateDialog(CheckVersionResult result) {
        // The check answers asynchronously, so the dialog is skipped if the activity is already
        // finishing by then.
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("VERSIONINFO", result);
        // ISMUST true marks a forced update; the optional dialog differs only in this flag.
        bundle.putBoolean("ISMUST", true);
        //参数传递
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(bundle);
        dialog.withListener(versionListener);
        dialog.show(getSupportFragmentManager(),"dialog");
    }
    /**
     * 可选更新弹出框
     */
    private void showOptionalUpdateDialog(CheckVersionResult result) {
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("VERSIONINFO", result);
        bundle.putBoolean("ISMUST", false);
        //参数传递
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(bundle);
        dialog.withListener(versionListener);
        dialog.show(getSupportFragmentManager(),"dialog");
    }

    /**
     * 显示版本号
     */
    private void showVersionInfo() {
        String version = "2.9.16";
        // The label is the literal above formatted into the version_name string.
        String message = getString(R.string.version_name, version);
        binding.setText(message);
    }

    /**
     * 构建检查版本请求参数
     */
    public CheckVersion buildCheckVersion(String versionName) {
        CheckVersion params = new CheckVersion();
        // Channel is sent empty; the language and the app's own version name describe the client.
        params.setChannel("");
        params.setLanguage(AppUtils.getLanguage());
        params.setPlatformType("Android");
        params.setSoftwareVersion(versionName);
        params.setAppid("YOUR_APP_ID");
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app already has a task, a launcher start or an NFC NDEF start would put a
        // second splash on top of it. Finishing here leaves the existing screens in place.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }

            if (action != null && action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                finish();
                return;
            }
        }
        firstResume = true;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_launcher);
        showVersionInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            startSplashAnimation();
            // SDK registration starts at once, alongside the fade, not after it.
            initSdk();
        }
    }
}
