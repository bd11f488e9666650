/*
 * Shows the result of a receive attempt: the product image from the given URL, plus a success or
 * failure icon, text, text colour and button label chosen by the isSold flag. The URL and the flag
 * come from the launch intent, or from the saved bundle under the same keys after recreation.
 * Leaving by the back arrow, the system back key or the throttled confirm button always goes
 * through handleBack. On success handleBack posts a ReceivedEvent on the default EventBus before
 * finishing; on failure it only finishes.
 */
package com.alvalin.user.business.trade.receive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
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

public class ReceiveStatusActivity extends BaseActivity
{
    private ImageView productImageView;
    private ImageView statusIcon;
    private TextView statusText;
    private Button confirmButton;

    /**
     * Both fields are set by restoreState before any view work, and are saved again in
     * onSaveInstanceState under the same keys that start writes.
     */
    private String imageUrl;
    private boolean isSold;

    /**
     * The keys "imageUrl" and "isSold" written here must match the keys read in restoreState.
     */
    public static void start(Context context, String imageUrl, boolean isSold){
        Intent starter = new Intent(context, ReceiveStatusActivity.class);
        starter.putExtra("imageUrl", imageUrl);
        starter.putExtra("isSold", isSold);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_succ);

        restoreState(savedInstanceState);

        initBackButton();

        initViews();

        loadContent();
    }

    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null){
            imageUrl = savedInstanceState.getString("imageUrl");
            isSold = savedInstanceState.getBoolean("isSold");
        }else {
            Intent intent = getIntent();
            imageUrl = intent.getStringExtra("imageUrl");
            // A missing extra reads as false, so an intent without the flag shows the failure
            // state.
            isSold = intent.getBooleanExtra("isSold", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saving both values lets a recreated screen show the same result without relying on the
        // launch intent.
        outState.putString("imageUrl", imageUrl);
        outState.putBoolean("isSold", isSold);

        super.onSaveInstanceState(outState);
    }

    private void initViews(){
        statusIcon = findViewById(R.id.iv_status);
        confirmButton = findViewById(R.id.btn_edit);
        productImageView = findViewById(R.id.product_img);
        statusText = findViewById(R.id.tv_status);
    }

    private void initBackButton() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                handleBack();
            }
        });
    }

    private void loadContent(){
        Glide.with(this)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        // Only a successful load gives the image view a white background; after a
                        // failure the layout's background stays.
                        productImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        return false;
                    }
                })
                .into(productImageView);

        // When isSold is true the screen shows receive_succ in dark text with the confirm label;
        // when false it shows receive_failed in a reddish colour with the failed-return label.
        if (isSold){
            statusIcon.setImageResource(R.drawable.receive_succ);
            statusText.setText(getString(R.string.receive_succ));
            statusText.setTextColor(Color.parseColor("#333333"));
            confirmButton.setText(getString(R.string.confirm));
        }else {
            statusIcon.setImageResource(R.drawable.receive_fail);
            statusText.setText(getString(R.string.receive_failed));
            statusText.setTextColor(Color.parseColor("#DA7676"));
            confirmButton.setText(getString(R.string.failed_return));
        }

        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap at 0 ms and 400 ms calls handleBack only once and posts at most one event.
        RxView.clicks(confirmButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o)
                    {
                        handleBack();
                    }
                });
    }

    private void handleBack(){
        // ReceivedEvent is posted only on success, and the receive screen listens for it to close
        // itself. After a failure, finishing alone returns the user to that screen to try another
        // password.
        if (isSold){
            confirmAndFinish();
        }else {
            finish();
        }
    }

    private void confirmAndFinish(){
        EventBus.getDefault().post(new ReceivedEvent());
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back is overridden without calling super, so the system back key goes through handleBack
        // and leaving after a success still posts the event.
        handleBack();
    }
}
