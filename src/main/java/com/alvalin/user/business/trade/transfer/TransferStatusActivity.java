/*
 * Shows the outcome of a transfer or sale: the product image, a success or failure icon, a message
 * and one action button. The outcome flags come from start's intent extras or, after recreation,
 * from the saved state. The back arrow, the action button and the system back key all leave
 * through finishAndNotify. Before this screen finishes, finishAndNotify may post an EventBus event
 * that closes the confirm screen.
 */
package com.alvalin.user.business.trade.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TransferStatusActivity extends BaseActivity {

    private ImageView statusIcon;
    private TextView statusText;

    private Button actionButton;
    private ImageView productImage;

    /**
     * May be an empty string when the product had no images. The white background is set only
     * after an image actually loads.
     */
    private String imageUrl;
    private boolean isSold;
    private boolean isManager;
    /**
     * Read only when isSold is false. It marks a failure after which the confirm screen should
     * close too.
     */
    private boolean isReset;

    public static void start(
            Context context,
            String imageUrl,
            boolean isSold,
            boolean isManager,
            boolean isReset) {
        Intent intent = new Intent(context, TransferStatusActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("isSold", isSold);
        intent.putExtra("isManager", isManager);
        intent.putExtra("isReset", isReset);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_succ);
        initData(savedInstanceState);
        bindBackButton();
        initViews();
        showResult();
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("imageUrl");
            isSold = savedInstanceState.getBoolean("isSold");
            isManager = savedInstanceState.getBoolean("isManager");
            isReset = savedInstanceState.getBoolean("isReset");
        } else {
            Intent intent = getIntent();
            imageUrl = intent.getStringExtra("imageUrl");
            // Missing extras default to false, which shows the failure layout and posts no event
            // on exit.
            isSold = intent.getBooleanExtra("isSold", false);
            isManager = intent.getBooleanExtra("isManager", false);
            isReset = intent.getBooleanExtra("isReset", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("imageUrl", imageUrl);
        outState.putBoolean("isSold", isSold);
        outState.putBoolean("isManager", isManager);
        outState.putBoolean("isReset", isReset);
        super.onSaveInstanceState(outState);
    }

    private void bindBackButton() {
        // throttleFirst stops a burst of taps within one second from finishing twice or posting
        // duplicate events.
        RxView.clicks(findViewById(R.id.left_btn))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finishAndNotify();
                    }
                });
    }

    private void initViews() {
        statusIcon = findViewById(R.id.iv_status);
        actionButton = findViewById(R.id.btn_edit);
        productImage = findViewById(R.id.product_img);
        statusText = findViewById(R.id.tv_status);
    }

    private void showResult() {
        Glide.with(this).load(imageUrl).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                productImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                return false;
            }
        }).into(productImage);
        // Example: isSold true with isManager false shows transfer_succ in dark grey. isSold false
        // with isManager true shows sold_failed in red. Only the button label changes, and its tap
        // still goes to finishAndNotify.
        if (isSold) {
            statusIcon.setImageResource(R.drawable.sold_success);
            statusText.setText(getString(isManager ? R.string.sold_successfully : R.string.transfer_succ));
            statusText.setTextColor(Color.parseColor("#333333"));
            actionButton.setText(getString(R.string.confirm));
        } else {
            statusIcon.setImageResource(R.drawable.sold_fail);
            statusText.setText(getString(isManager ? R.string.sold_failed : R.string.transfer_failed2));
            statusText.setTextColor(Color.parseColor("#DA7676"));
            actionButton.setText(getString(R.string.failed_return));
        }
        RxView.clicks(actionButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finishAndNotify();
                    }
                });
    }

    private void finishAndNotify() {
        // isSold takes priority over isReset, so a success posts SoldOutEvent only. A failure
        // without a reset posts nothing, so the user returns to the confirm screen to try again.
        if (isSold) {
            EventBus.getDefault().post(new SoldOutEvent());
        } else if (isReset) {
            EventBus.getDefault().post(new CloseTransfer2Event());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishAndNotify();
    }
}
