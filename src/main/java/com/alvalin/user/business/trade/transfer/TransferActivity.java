/*
 * Starts a transfer of the product passed in as a ProductDetail to another account, identified by
 * email. The email is typed in or taken from a scanned QR code; scanning needs the CAMERA
 * permission and returns through onActivityResult with request code 100. submitEmail checks the
 * email for emptiness, against the signed-in user's stored email and with a format test before
 * calling AccountService.transfer. A TempTransID reply opens TransferConfirmActivity with the
 * product and the temporary transfer id. The screen is registered on the default EventBus from
 * onCreate to onDestroy; one event clears the email field and another finishes the screen.
 */
package com.alvalin.user.business.trade.transfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.user.network.bean.Receiver;
import com.alvalin.user.network.bean.newmodel.TempTransID;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.bean.newmodel.pro.SkuinfoEntity;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.DateFormatter;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.view.blur.BlurringView;
import com.alvalin.user.view.common.PermissionDialog;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferActivity extends BaseActivity
{
    private EditText emailEdit;
    private BlurringView blurringView;
    private ImageView productImageView;
    private TextView productNameView;
    private TextView productIdView;
    private ProductDetail productDetail;
    private SkuinfoEntity skuInfo;

    /**
     * Read from ConfigStore in loadProductInfo, and compared in submitEmail to refuse a transfer
     * to the user's own address.
     */
    private String userEmail;

    /**
     * A null detail returns without launching. The extra key is the ProductDetail class name,
     * which loadProductDetail and onSaveInstanceState also use.
     */
    public static void start(Context context, ProductDetail productDetail){
        if (productDetail == null){
            return;
        }

        Intent starter = new Intent(context, TransferActivity.class);
        starter.putExtra(ProductDetail.class.getName(), productDetail);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        EventBus.getDefault().register(this);

        // Must run before loadProductInfo, which reads skuInfo and productDetail; initViews also
        // comes before it, because loadProductInfo fills the views bound there.
        loadProductDetail(savedInstanceState);

        initBackButton();

        initViews();

        loadProductInfo();
    }

    private void loadProductDetail(Bundle savedInstanceState) {
        // After recreation the saved bundle is used instead of the launch intent.
        if (savedInstanceState != null){
            productDetail = savedInstanceState.getParcelable(ProductDetail.class.getName());
        }else {
            productDetail = getIntent().getParcelableExtra(ProductDetail.class.getName());
        }

        skuInfo = productDetail.getSkuinfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable(ProductDetail.class.getName(), productDetail);
        super.onSaveInstanceState(outState);
    }

    private void initBackButton() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initViews() {
        Button confirmBtn = findViewById(R.id.btn_edit);
        emailEdit = findViewById(R.id.et_email);
        productIdView = findViewById(R.id.product_id_t);
        productNameView = findViewById(R.id.product_name);
        productImageView = findViewById(R.id.product_img);
        blurringView = findViewById(R.id.blurring_view);

        blurringView.setBlurredView(productImageView);

        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The permission request emits whether CAMERA is granted, and that result decides
                // between opening the scanner and showing PermissionDialog.
                RxPermissions rxPermissions = new RxPermissions(TransferActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer()
                {
                    @Override
                    public void accept(Object o) throws Exception
                    {
                        // The raw Consumer receives an Object, so the grant result is cast to
                        // Boolean here.
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted){
                        if (granted){
                            openScanner();
                        }else {
                            PermissionDialog.show(TransferActivity.this);
                        }
                    }
                });
            }
        });

        // throttleFirst keeps only the first click in each one-second window, so rapid taps send a
        // single transfer request.
        RxView.clicks(confirmBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o)
                    {
                        submitEmail();
                    }
                });
    }

    private void submitEmail(){
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)){
            ToastUtil.show(TransferActivity.this, getString(R.string.email_text_not_empty));
        }else if (TextUtils.equals(email, userEmail)){
            ToastUtil.show(TransferActivity.this, getString(R.string.transfer_to_self_error));
        }else if (!DateFormatter.isValidEmail(email)){
            ToastUtil.show(TransferActivity.this, getString(R.string.invalid_email));
        }else {
            requestTransfer(email);
        }
    }

    private void openScanner()
    {
        Intent intent = new Intent(this, TransferScanQRActivity.class);
        // Request code 100 is the code that onActivityResult checks to pick up the scanned text.
        startActivityForResult(intent, 100);
    }

    private void requestTransfer(String email)
    {
        // The loading indicator is hidden again in both callbacks.
        showLoading();

        AccountService.transfer(productDetail.getVid(), new Receiver(email), new ApiCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                hideLoading();

                // A result of any other type only hides the loading indicator and opens nothing.
                if (result instanceof TempTransID)
                {
                    String temptrans_id = ((TempTransID) result).getTemptrans_id();
                    openConfirm(temptrans_id);
                }
            }

            @Override
            public void onError(Throwable t)
            {
                // The base ApiCallback handling runs first, then this screen's mapping of the
                // error codes.
                super.onError(t);
                hideLoading();

                handleError(t);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleError(Throwable t) {
        if (t instanceof BaseException){
            BaseException e = (BaseException) t;
            // -1003 goes to onLoginExpired, -1000 and -1001 get fixed messages, and any other code
            // shows the server's message. Errors that are not BaseException show the network error
            // string.
            switch (e.getCode())
            {
                case -1003 : {
                    onLoginExpired();
                    break;
                }

                case -1000 : {
                    ToastUtil.show(this, getString(R.string.to_account_does_not_exist));
                    break;
                }

                case -1001 : {
                    ToastUtil.show(this, getString(R.string.account_deactivated));
                    break;
                }

                default: {
                    ToastUtil.show(this, e.getMessage());
                }
            }
        }else {
            ToastUtil.show(this, getString(R.string.network_err));
        }
    }

    private void openConfirm(String temptrans_id){
        TransferConfirmActivity.start(this, productDetail, temptrans_id);
    }

    private void loadProductInfo()
    {
        // 读取当前用户邮箱
        userEmail = ConfigStore.getString("KEY_CONFIG_USER_NAME");

        // Only the first image is shown; an empty list leaves the image view as laid out.
        List<ImagesEntity> images = skuInfo.getImages();
        if (images.size() > 0) {
            Glide.with(this)
                .load(images.get(0).getImageurl())
                    .listener(new RequestListener<Drawable>()
                    {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                        {// redraw the blur over the loaded image
                            blurringView.invalidate();

                            productImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            // Returning false lets Glide still set the drawable into
                            // productImageView after the background turns white.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            return false;
                        }
                    })
                .into(productImageView);
        }

        productNameView.setText(skuInfo.getName());
        productIdView.setText(productDetail.getVid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled scans and other request codes are ignored, and so is an empty result string.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            String result = data.getStringExtra("result_string");
            if (!TextUtils.isEmpty(result)){
                if (DateFormatter.isEmailQrCode(result)){
                    // the address follows the prefix that EmailInfoActivity writes
                    String email = result.substring(DateFormatter.EMAIL_QR_PREFIX.length());
                    emailEdit.setText(email);
                    emailEdit.setSelection(email.length());
                }else {
                    // Scanned text that is not an email QR code gets the invalid-email message,
                    // and the field is left unchanged.
                    ToastUtil.show(TransferActivity.this, getString(R.string.invalid_email));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseTransfer2Event(CloseTransfer2Event event){
        emailEdit.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoldOut(SoldOutEvent event){
        finish();
    }
}
