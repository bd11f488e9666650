/*
 * Shows the app's about screen with the current version name, plus two tappable texts. One opens
 * the official website inside WebActivity and the other starts a compose-email intent to a fixed
 * address. Both actions only respond to taps; nothing runs when the screen opens.
 */
package com.alvalin.user.business.manager.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.productInfo.WebActivity;
import com.alvalin.user.network.AppInfo;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView mailTextView = findViewById(R.id.mail_text);
        TextView webTextView = findViewById(R.id.web_text);

        //Version
        TextView versionNameTextView = findViewById(R.id.version_name_textView);
        // The version name from AppInfo is put into the format placeholder of
        // R.string.version_name.
        versionNameTextView.setText(getString(R.string.version_name, AppInfo.getVersionName()));

        //send Email
        mailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });

        //jump to website
        webTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebsite();
            }
        });
    }

    /**
     * Jump to the official website
     */
    private void openWebsite(){
        String website = "https://www.acme.example";
        // The website is opened inside the app's own WebActivity, with an empty title argument and
        // the flag set to false.
        WebActivity.start(AboutActivity.this, website, "", false);
    }

    /**
     * Send Email
     */
    private void sendEmail() {
        PackageManager packageManager = getPackageManager();

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        emailIntent.setData(Uri.parse("mailto:info@acme.example"));

        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no email app; with it, the tap simply does nothing there.
        if (emailIntent.resolveActivity(packageManager) != null) {
            AboutActivity.this.startActivity(emailIntent);
        }
    }
}
