/*
 * Collects the owner's password for a product transfer, sends it with the temporary transfer id to
 * the account service, and opens TransferStatusActivity with the result. The product and id come
 * from start's intent extras or, after recreation, from the saved state. loadProductInfo then
 * fills the screen and sets the images list that navigateToStatus reads. The stored user's type
 * sets isManager, which chooses the button label and is passed on. EventBus subscriptions let the
 * status screen close this one after a success or a reset failure.
 */
package com.alvalin.user.business.trade.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.user.R;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.user.network.bean.data.PutTransID;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.bean.newmodel.pro.SkuinfoEntity;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.view.blur.BlurringView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferConfirmActivity extends BaseActivity {

    private Button editButton;
    private EditText passwordInput;
    private TextView productIdText;
    private TextView productName;
    private ImageView productImage;
    private BlurringView blurringView;

    /**
     * True only when the stored user JSON has type "manager". It stays false when no user is
     * stored, and it is passed on so the status screen picks sale or transfer wording.
     */
    private boolean isManager;

    private ProductDetail productDetail;
    private String tempTransId;
    /**
     * Set in loadProductInfo during onCreate, before any click can reach navigateToStatus. Its
     * first entry gives the image shown on both screens.
     */
    private List<ImagesEntity> images;

    /**
     * Returns without opening anything when the product is null or the id is null or empty, so the
     * activity can count on both extras.
     */
    public static void start(Context context, ProductDetail product, String tempTransId) {
        if (product == null || TextUtils.isEmpty(tempTransId)) {
            return;
        }
        Intent intent = new Intent(context, TransferConfirmActivity.class);
        intent.putExtra(ProductDetail.class.getName(), product);
        // The same key is read in initData and written in onSaveInstanceState, so all three must
        // match.
        intent.putExtra("temptrans id", tempTransId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_confirm);
        // Must run before loadProductInfo, which reads productDetail, and before any submit, which
        // sends tempTransId.
        initData(savedInstanceState);
        // Paired with the unregister in onDestroy, so the close events reach this instance only
        // while it exists.
        EventBus.getDefault().register(this);
        bindBackButton();
        initViews();
        loadProductInfo();
    }

    private void initData(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the values from
        // onSaveInstanceState are used instead of the intent.
        if (savedInstanceState != null) {
            productDetail = savedInstanceState.getParcelable(ProductDetail.class.getName());
            tempTransId = savedInstanceState.getString("temptrans id");
        } else {
            Intent intent = getIntent();
            productDetail = intent.getParcelableExtra(ProductDetail.class.getName());
            tempTransId = intent.getStringExtra("temptrans id");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ProductDetail.class.getName(), productDetail);
        outState.putString("temptrans id", tempTransId);
        super.onSaveInstanceState(outState);
    }

    private void bindBackButton() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        editButton = findViewById(R.id.btn_edit);
        passwordInput = findViewById(R.id.et_password);
        productIdText = findViewById(R.id.product_id_t);
        productName = findViewById(R.id.product_name);
        productImage = findViewById(R.id.product_img);
        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap sends one request.
        RxView.clicks(editButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitPassword();
            }
        });
    }

    private void submitPassword() {
        // Input made only of spaces counts as empty, so it shows a toast and makes no server call.
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.hint_wrong_psw));
            return;
        }
        transferProduct(password);
    }

    private void transferProduct(String password) {
        showLoading();
        // Success opens the status screen with isSold true. A failure first hides the loading
        // indicator and then goes through handleError.
        AccountService.putTransId(productDetail.getVid(), new PutTransID(tempTransId, password), new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                navigateToStatus(true, false);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                hideLoading();
                TransferConfirmActivity.this.handleError(t);
            }
        });
    }

    // Server error codes decide which result screen (or action) follows
    @Override
    protected void handleError(Throwable t) {
        // Example: code -1002 shows the password toast and then a failure status. Code -3015 opens
        // a failure status with isReset true, so dismissing it also closes this screen. Code -1003
        // only calls handleSessionExpired. Any other code shows the generic toast. Errors that are
        // not a BaseException skip the toast. Both of these cases end at a plain failure status.
        if (t instanceof BaseException) {
            int code = ((BaseException) t).getCode();
            if (code == -1003) {
                handleSessionExpired();
                return;
            } else if (code == -1002) {
                ToastUtil.show(this, getString(R.string.transfer_failed_password));
                navigateToStatus(false, false);
                return;
            } else if (code == -3015) {
                navigateToStatus(false, true);
                return;
            }
            ToastUtil.show(this, getString(R.string.transfer_failed));
        }
        navigateToStatus(false, false);
    }

    private void navigateToStatus(boolean isSold, boolean isReset) {
        // Uses an empty URL when the product has no images.
        TransferStatusActivity.start(this, images.size() > 0 ? images.get(0).getImageurl() : "", isSold, isManager, isReset);
    }

    private void loadProductInfo() {
        String userJson = ConfigStore.getString("KEY_CONFIG_USER");
        Gson gson = new Gson();
        // With no stored user, isManager keeps false and the button keeps its layout text.
        if (!TextUtils.isEmpty(userJson)) {
            UserInfo user = gson.fromJson(userJson, UserInfo.class);
            if (TextUtils.equals(user.getType(), "manager")) {
                isManager = true;
                editButton.setText(getString(R.string.sell));
            } else {
                isManager = false;
                editButton.setText(getString(R.string.owner_ship_transfer));
            }
        }
        SkuinfoEntity sku = productDetail.getSkuinfo();
        images = sku.getImages();
        if (images.size() > 0) {
            Glide.with(this).load(images.get(0).getImageurl()).listener(new RequestListener() {

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Redraws the blur overlay for the loaded image. Returning false lets Glide
                    // still set the image on productImage.
                    blurringView.invalidate();
                    productImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {

                    return false;
                }
            }).into(productImage);
        }
        productName.setText(sku.getName());
        productIdText.setText(productDetail.getVid());
        blurringView = findViewById(R.id.blurring_view);
        blurringView.setBlurredView(productImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseTransfer2Event(CloseTransfer2Event event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoldOut(SoldOutEvent event) {
        finish();
    }
}
