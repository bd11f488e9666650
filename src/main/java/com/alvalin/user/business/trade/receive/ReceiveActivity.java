/*
 * Shows a product passed in as a ProductDetail and lets the user claim it by typing a password,
 * which is sent to AccountService.receive along with the product's vid. onCreate fixes the order
 * of setup: the detail is read from saved state or the launch intent, the views are bound, and
 * then the image, name, id and previous owner are filled in. A success, and every BaseException
 * except code -1003, opens ReceiveStatusActivity with the first product image and a success flag.
 * The screen stays registered on the default EventBus from onCreate to onDestroy, so a
 * ReceivedEvent posted when a successful status screen is left closes it too.
 */
package com.alvalin.user.business.trade.receive;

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
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.user.network.bean.data.PutSecrctKey;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.bean.newmodel.pro.SkuinfoEntity;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.util.RequestParams;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.view.blur.BlurringView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiveActivity extends BaseActivity
{
    private TextView fromView;
    private BlurringView blurringView;
    private ImageView productImageView;
    private TextView productNameView;
    private TextView productIdView;
    private EditText passwordEdit;
    /**
     * Set once in loadProductDetail and kept across recreation by onSaveInstanceState; later
     * methods read the vid, owner or sku from here.
     */
    private ProductDetail productDetail;
    private SkuinfoEntity skuInfo;
    /**
     * Filled by loadProductInfo and reused by openReceiveStatus, so the status screen gets the
     * same first image that is shown here.
     */
    private List<ImagesEntity> images;

    /**
     * A null detail makes this return without starting anything, because onCreate needs the detail
     * to build the screen. The detail travels as a Parcelable extra keyed by the ProductDetail
     * class name, the same key that loadProductDetail and onSaveInstanceState use.
     */
    public static void start(Context context, ProductDetail productDetail){
        if (productDetail == null){
            return;
        }

        Intent starter = new Intent(context, ReceiveActivity.class);
        starter.putExtra(ProductDetail.class.getName(), productDetail);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);

        // Registration here is paired with unregister in onDestroy; between the two calls,
        // onReceived can finish this screen.
        EventBus.getDefault().register(this);

        // Must run before loadProductInfo, which reads skuInfo and productDetail; initViews must
        // also come before it, because loadProductInfo fills the views bound there.
        loadProductDetail(savedInstanceState);

        initBackButton();

        initViews();

        loadProductInfo();
    }

    private void loadProductDetail(Bundle savedInstanceState) {
        // After recreation the bundle copy is used; on a fresh start the intent extra is used.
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
        super.onSaveInstanceState(outState);
        // A null detail is skipped, so the bundle simply lacks the key instead of holding null.
        if (productDetail != null){
            outState.putParcelable(ProductDetail.class.getName(), productDetail);
        }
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
        passwordEdit = findViewById(R.id.et_password);
        productIdView = findViewById(R.id.product_id_t);
        productNameView = findViewById(R.id.product_name);
        productImageView = findViewById(R.id.product_img);
        fromView = findViewById(R.id.tv_from);
        blurringView = findViewById(R.id.blurring_view);

        blurringView.setBlurredView(productImageView);

        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming turns a password of only spaces, such as "   ", into an empty string,
                // which gets the wrong-password hint instead of a request.
                String password = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(password)){
                    verifyPassword(password);
                }else {
                    ToastUtil.show(ReceiveActivity.this, getString(R.string.hint_wrong_psw));
                }
            }
        });
    }

    private void verifyPassword(String password){
        // The loading indicator is hidden again on both the success path and the error path below.
        showLoading();

        PutSecrctKey putSecrctKey = new PutSecrctKey(password, RequestParams.get());
        AccountService.receive(productDetail.getVid(), putSecrctKey, new ApiCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                hideLoading();
                openReceiveStatus(true);
            }

            @Override
            public void onError(Throwable t)
            {
                // The base ApiCallback handling runs first, then this screen's own mapping of the
                // error.
                super.onError(t);
                hideLoading();

                handleError(t);
            }
        });
    }

    @Override
    protected void handleError(Throwable t) {
        if (t instanceof BaseException){
            BaseException e = (BaseException) t;

            int code = e.getCode();
            String msg = e.getMessage();
            // For -3015 the server message is shown with no fallback. This case and every switch
            // case below open the failure status screen, except -1003, which calls onLoginExpired
            // and opens nothing.
            if (code == -3015){
                openReceiveStatus(false);

                ToastUtil.show(this, msg);
            }else {
                switch (code)
                {
                    case -1003 : {
                        onLoginExpired();
                        break;
                    }

                    case -1002:{
                        openReceiveStatus(false);

                        ToastUtil.show(this, getString(R.string.receive_failed_hint2));
                        break;
                    }

                    default: {
                        openReceiveStatus(false);

                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.show(this, msg);
                        }else {
                            // With no message the numeric code itself is shown; for example, code
                            // -2000 with an empty message shows the toast "-2000".
                            ToastUtil.show(ReceiveActivity.this, String.valueOf(code));
                        }
                    }
                }
            }

        }else {
            // Any other throwable only shows a generic failure toast and opens no status screen,
            // which leaves the user here to try again.
            ToastUtil.show(this, getString(R.string.receive_failed_hint));
        }
    }

    /**
     * An empty image list sends an empty string as the URL. The flag is true only when called from
     * onSuccess; every error path that calls this passes false.
     */
    private void openReceiveStatus(boolean success){
        ReceiveStatusActivity.start(this,
                images.size() > 0
                        ? images.get(0).getImageurl()
                        : "",
                success);
    }

    private void loadProductInfo() {
        images = skuInfo.getImages();
        // With no images nothing is loaded, and the image view keeps its layout default.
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

                            // Returning false lets Glide still place the drawable into
                            // productImageView after the listener has run.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            // Returning false leaves failure handling to Glide, and the white
                            // background is never set.
                            return false;
                        }
                    })
                    .into(productImageView);
        }

        productNameView.setText(skuInfo.getName());
        productIdView.setText(productDetail.getVid());
        // Renders as the old-owner label, a colon and a space, then the owner value.
        fromView.setText(String.format("%s: %s",
                getString(R.string.old_owner), productDetail.getOwner()));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceived(ReceivedEvent event){
        finish();
    }
}
