/*
 * Shows the logged-in user's avatar and a fixed name string, read from the user JSON that login
 * stored in ConfigStore. The left button goes back, and the right button opens EmailInfoActivity
 * with the stored username as the email extra. onCreate wires the buttons, binds the views, then
 * loads and displays the stored user.
 */
package com.alvalin.user.business.manager.account;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.user.util.ConfigStore;

public class ManagerInfoActivity extends BaseActivity {
    private EditText typeEditText;
    private TextView nameTextView;
    private ImageView avatarView;

    private View rightButton;

    /**
     * Stays empty until showUserInfo runs, and is what the right button sends as emailExtra.
     */
    private String username = "";
    private UserInfo userInfo;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manager_info);

        bindListeners();

        // bindViews must run before loadUserInfo, because showUserInfo writes into nameTextView
        // and avatarView.
        bindViews();

        loadUserInfo();
    }

    private void bindListeners() {
        rightButton = findViewById(R.id.right_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerInfoActivity.this, EmailInfoActivity.class);
                // EmailInfoActivity shows the address and QR code only when this value is not
                // empty.
                intent.putExtra("emailExtra", username);
                startActivity(intent);
            }
        });

        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //Query user
    private void loadUserInfo() {
        token = ConfigStore.get("KEY_CONFIG_TOKEN_L");

        String userJson = ConfigStore.get("KEY_CONFIG_USER");
        // Parses the JSON that LoginFragment stored under KEY_CONFIG_USER after a successful
        // login.
        userInfo = new Gson().fromJson(userJson, UserInfo.class);

        showUserInfo();

    }

    private void showUserInfo() {
        username = userInfo.getUsername();

        // The name view always shows a fixed string resource, not the username.
        nameTextView.setText(getString(R.string.alvalin));

        String url = userInfo.getImageurl();
        // A null or empty image URL falls back to the default header drawable without a network
        // load.
        if (!TextUtils.isEmpty(url)) {
            loadAvatar(url);
        } else {
            avatarView.setImageResource(R.drawable.header);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void bindViews() {
        typeEditText = findViewById(R.id.type);
        nameTextView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_photo);
    }

    //Profile Avatar
    private void loadAvatar(String url) {

        // The same header drawable is used as placeholder and on error, so the avatar never
        // appears blank; circleCrop makes it round.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.header)
                .priority(Priority.LOW)
                .placeholder(R.drawable.header)
                .circleCrop();

        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .into(avatarView);

    }
}
