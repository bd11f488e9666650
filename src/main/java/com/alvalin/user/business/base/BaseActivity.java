/*
 * Base for the app's activities. It wraps the context so the global font interceptor applies, and
 * makes the status bar transparent with dark icons. It holds NFC reader mode only while the
 * activity is resumed, and hides the soft keyboard on touches that no view consumes. It also
 * offers helpers for a single loading dialog, toasts, error messages and sending the user back to
 * login when the token is dropped.
 */
package com.alvalin.user.business.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvalin.user.R;
import com.alvalin.user.business.manager.account.AccountActivity;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.utils.StatusBarUtils;
import com.alvalin.user.view.dialog.LoadingDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * 所有 Activity 的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * At most one dialog is referenced at a time; null means none from this activity is showing.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Without this wrap, the Calligraphy interceptor set up in the application never sees this
        // activity's inflations.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //设置状态栏的样式
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarUtils.setLightStatusBar(this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableNfcReaderMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reader mode is turned on at each resume and off at each pause, so only the foreground
        // activity claims NFC tags.
        enableNfcReaderMode();

    }

    private void enableNfcReaderMode() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        // Devices without NFC return null here, so the call is skipped.
        if (adapter != null) {
            // A tag that no page asks for is dropped.
            adapter.enableReaderMode(this, tag -> { }, AppConfig.NFC_READER_FLAGS, null);
        }
    }

    private void disableNfcReaderMode() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableReaderMode(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Activity.onTouchEvent only gets touches that no view consumed, so a tap on empty
            // space closes the keyboard. HIDE_NOT_ALWAYS leaves it open when it was forced open.
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                View v=getCurrentFocus();
                if (v!=null&&v.getWindowToken()!=null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    protected void showLoading() {
        // Any earlier dialog is dismissed first, so repeated calls never leave an orphaned dialog
        // on screen.
        hideLoading();
        loadingDialog = LoadingDialog.show(this);
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes further calls do nothing until showLoading runs again.
            loadingDialog = null;
        }
    }

    protected void dismissLoading() {
        hideLoading();
    }

    /**
     * Shows the server's message for a server error, network_err for anything else.
     */
    protected void handleError(Throwable throwable) {
        if (throwable instanceof BaseException) {
            showMessage(throwable.getMessage());
        } else {
            showMessage(getString(R.string.network_err));
        }
    }

    /**
     * Drops the login token and opens the login screen.
     */
    protected void onTokenExpired() {
        // This activity is not finished, so it stays on the back stack beneath the login screen.
        ConfigStore.remove(new String[]{"KEY_CONFIG_TOKEN_L"});
        startActivity(new Intent(this, AccountActivity.class));
    }

    protected void onLoginExpired() {
        // Both aliases behave exactly like onTokenExpired.
        onTokenExpired();
    }

    protected void handleSessionExpired() {
        onTokenExpired();
    }

    protected void showMessage(String message) {
        ToastUtil.show(this, message);
    }
}
