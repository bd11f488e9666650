/*
 * Shows an email address passed in the launch intent, together with a QR code for it. The QR image
 * is drawn from a fixed prefix plus the address, with the share logo placed over the code.
 */
package com.alvalin.user.business.manager.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;

public class EmailInfoActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_info);

        TextView tvEmail = findViewById(R.id.tv_email);
        ImageView ivQRcode = findViewById(R.id.iv_qrcode);

        Intent intent = getIntent();
        // If the emailExtra extra is missing or empty, neither view is filled and both keep their
        // layout defaults.
        if (intent != null) {
            String emailStr = intent.getStringExtra("emailExtra");
            if (!TextUtils.isEmpty(emailStr)) {
                tvEmail.setText(emailStr);//邮箱
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                // The QR content is a fixed prefix followed by the address, rendered at 500 by 500
                // pixels.
                Bitmap mBitmap = CodeUtils.createImage("Acme:" + emailStr, 500, 500, logo);
                //设置二维码内容图片
                ivQRcode.setImageBitmap(mBitmap);
            }
        }
    }
}
