/*
 * Shows the settings screen and starts a password-change screen from either of two rows. The view
 * with id modify_login_psw opens ModifyPswActivity, and the view with id modify_transfer_psw opens
 * ModifyTransPswActivity. Both views must exist in activity_setting, because bindListeners calls
 * setOnClickListener on them directly.
 */
package com.alvalin.user.business.manager.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.view.AlvaLinActionBar;

public class SettingActivity extends BaseActivity {

    private View transferPswBtn;
    private View loginPswBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        initViews();
        bindListeners();
    }

    private void initViews(){

        findViewById(R.id.modify_psw_btn);
        transferPswBtn = findViewById(R.id.modify_transfer_psw);
        loginPswBtn = findViewById(R.id.modify_login_psw);

        AlvaLinActionBar actionBar = findViewById(R.id.alvalin_bar_title);
    }

    private void bindListeners(){

        // Listeners are set only after initViews has looked up both rows, so this order in
        // onCreate matters.
        loginPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModifyPsw();
            }
        });
        transferPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModifyTransPsw();
            }
        });
    }

    private void openModifyTransPsw(){

        // Each tap starts the target screen with a plain explicit Intent and no extras; that
        // screen reads everything from its own form.
        Intent intent = new Intent(this, ModifyTransPswActivity.class);
        startActivity(intent);
    }

    private void openModifyPsw(){

        Intent intent = new Intent(this, ModifyPswActivity.class);
        startActivity(intent);
    }
}
