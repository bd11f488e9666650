/*
 * Shows the network-error screen, whose back button behaves like the system back press and returns
 * to the previous screen.
 */
package com.alvalin.user.business.main.error;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.utils.ViewUtils;

public class NetworkErrActivity extends BaseActivity {

    private void setupBackButton() {
        TextView backBtn = findViewById(R.id.back_btn);
        // Clicks on the back button go through onBackClicked, which delegates to onBackPressed.
        ViewUtils.setClickListener(backBtn, this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_err);
        setupBackButton();
    }
}
