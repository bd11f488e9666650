/*
 * Hosts LoginFragment inside a screen with the app title bar. Pressing back in the title bar
 * deletes the stored login token and opens MainActivity. The fragment is placed in the container
 * on every onCreate.
 */
package com.alvalin.user.business.manager.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.main.MainActivity;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.view.AlvaLinActionBar;

public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        //Title bar
        AlvaLinActionBar alvaLinBar = findViewById(R.id.alvalin_bar_title);

        alvaLinBar.setOnBackClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is removed before MainActivity starts, so the next screen sees the
                // user as logged out; this activity itself is not finished.
                ConfigStore.remove(new String[]{"KEY_CONFIG_TOKEN_L"});
                MainActivity.start(AccountActivity.this);
            }
        });

        // replace, rather than add, keeps a single LoginFragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new LoginFragment())
                .commit();
    }

    public static void launch(Context context){
    }

}
