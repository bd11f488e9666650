/*
 * Opens the main screen and, on a fresh start only, places the chip scan page in the container
 * under its class name as tag, which the QR page later uses to find it.
 */
package com.alvalin.user.business.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.main.nfc.ChipScanFragment;

/**
 * Main screen: holds the scan page in R.id.container.
 */
public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold R.id.container, the view the scan page is placed into.
        setContentView(R.layout.activity_main);
        // A restored activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            // The tag lets the QR page find this page's result routing.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ChipScanFragment.newInstance(), ChipScanFragment.class.getName())
                    .commit();
        }
    }
}
