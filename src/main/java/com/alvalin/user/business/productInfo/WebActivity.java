/*
 * Opens a URL in the in-app web view: start packs the URL, title and network flag into extras,
 * onCreate reads them back, and the web view gets activity results and is destroyed with the
 * activity.
 */
package com.alvalin.user.business.productInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.view.web.WalletWebView;

/**
 * In-app web page: shows a URL in a WalletWebView, with its title above.
 */
public class WebActivity extends BaseActivity {
    private WalletWebView walletWebView;

    /**
     * Start the activity.
     * @param cxt context
     * @param url page address
     * @param title page title
     * @param detectNetwork show the error view instead of loading when the network is down
     */
    public static void start(Context cxt, String url, String title, boolean detectNetwork) {
        // These three keys must match the reads in onCreate.
        Intent intent = new Intent(cxt, WebActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_detect_network", detectNetwork);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent in = getIntent();
        ((TextView) findViewById(R.id.web_title)).setText(in.getStringExtra("extra_title"));
        walletWebView = findViewById(R.id.wallet_web_view);
        // A missing flag means no network check before loading.
        walletWebView.setNeedDetectNetworkStatus(in.getBooleanExtra("extra_detect_network", false));
        walletWebView.showUrl(in.getStringExtra("extra_url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the web view after the normal handling.
        walletWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The web view is released first, before the activity's own teardown in super.
        walletWebView.destroyWebView();
        super.onDestroy();
    }
}
