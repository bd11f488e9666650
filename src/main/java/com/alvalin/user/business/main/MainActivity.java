package com.alvalin.user.business.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;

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
        setContentView(R.layout.activity_main);
    }
}
