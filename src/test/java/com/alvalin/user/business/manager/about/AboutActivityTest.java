/*
 * Opens the About screen and checks its version label, its mail link and its website link. The
 * mail link is checked through the intent it starts, with a mail handler registered so that the
 * intent can resolve. The website link is checked by building the in-app web screen from the
 * intent it starts and reading the URL its web view last loaded.
 */
package com.alvalin.user.business.manager.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
    public void showsVersionAndOpensMailAndWebsite() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The label must show exactly this version string, including the "Version " prefix.
        assertEquals("Version 2.9.16", ((TextView) about.findViewById(R.id.version_name_textView)).getText().toString());

        // the mail link opens a mail app on the address
        ResolveInfo mailApp = new ResolveInfo();
        // Robolectric's package manager resolves nothing by default, so a handler is registered
        // for exactly this SENDTO intent with its mailto data.
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@acme.example")), mailApp);
        about.findViewById(R.id.mail_text).performClick();
        // Reads the started intent's data and checks it is the same mailto address the handler was
        // registered for.
        assertEquals("mailto:info@acme.example", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.web_text).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The web screen is built from the captured intent, so whatever extras the About screen
        // put on that intent decide which page gets loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WalletWebView walletWebView = web.findViewById(R.id.wallet_web_view);
        // Reads the last URL the shadowed WebView inside the wallet view was asked to load.
        assertEquals("https://www.acme.example", shadowOf(walletWebView.getWebView()).getLastLoadedUrl());
    }
}
