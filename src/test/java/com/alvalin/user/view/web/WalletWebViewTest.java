package com.alvalin.user.view.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alvalin.user.R;
import com.alvalin.user.business.productInfo.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WalletWebViewTest {

    @Test
    public void bridgePromptsReachThePlugins() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("extra_url", "https://page.test/home");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = ((WalletWebView) activity.findViewById(R.id.wallet_web_view)).getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://page.test/home", shadow.getLastLoadedUrl());

        // a service no plugin serves: the fallback's error goes to window[callbackId]
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadow.getWebChromeClient().onJsPrompt(webView, "https://page.test/home", "[]",
                "gap:[\"wallet\",\"pay\",\"cb7\"]", result));
        assertEquals("true", result.getStringResult());
        String script = shadow.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:(function(){window['cb7']('{\\u0022result\\u0022:\\u0022error\\u0022"));
        assertTrue(script, script.contains("not find wallet"));

        // activity/homepage goes back to the first page
        webView.loadUrl("https://page.test/other");
        shadow.getWebChromeClient().onJsPrompt(webView, "https://page.test/other", "[]",
                "gap:[\"activity\",\"homepage\",\"cb8\"]", new JsPromptResult(r -> { }));
        assertEquals("https://page.test/home", shadow.getLastLoadedUrl());

        // a file input: the file picked in the chooser reaches the page
        Uri[][] chosen = new Uri[1][];
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files.test/photo.png");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }
}
