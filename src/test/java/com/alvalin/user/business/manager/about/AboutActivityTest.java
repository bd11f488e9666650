package com.alvalin.user.business.manager.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alvalin.user.R;
import com.alvalin.user.business.productInfo.WebActivity;
import com.alvalin.user.view.web.WalletWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensTheWebsite() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 2.9.16", ((TextView) about.findViewById(R.id.version_name_textView)).getText().toString());

        about.findViewById(R.id.web_text).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WalletWebView walletWebView = web.findViewById(R.id.wallet_web_view);
        assertEquals("https://www.acme.example", shadowOf(walletWebView.getWebView()).getLastLoadedUrl());
    }
}
