/*
 * Product detail screen that decides whether to offer sharing, transferring or receiving by
 * comparing the signed-in user with the product's owner and receiver. The user is parsed from JSON
 * in ConfigStore, and productDetail and onChain come from the parent class. updateButtons sets the
 * buttons and the canTransfer flag. The transfer button's click reads that flag and either opens
 * TransferActivity or requests receipt and then opens ReceiveActivity. EventBus events for a
 * finished sale or receipt update the flag and buttons while the screen is registered, from
 * onCreate until onDestroy.
 */
package com.alvalin.user.business.productInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.user.R;
import com.alvalin.user.business.share.ShareActivity;
import com.alvalin.user.business.trade.receive.ReceiveActivity;
import com.alvalin.user.business.trade.receive.ReceivedEvent;
import com.alvalin.user.business.trade.transfer.SoldOutEvent;
import com.alvalin.user.business.trade.transfer.TransferActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.RequestParams;
import com.alvalin.user.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品信息详情页
 */

public class ProductInfoActivity extends ProductBaseInfoActivity {
    private Button transferButton;
    private View shareButton;
    private UserInfo userInfo;
    private boolean canTransfer;

    /**
     * Ignores a null detail. The detail travels as a parcelable extra keyed by the ProductDetail
     * class name, beside the isChip flag.
     */
    public static void start(Context context, ProductDetail detail, boolean isChip) {
        if (detail == null) {
            return;
        }
        Intent intent = new Intent(context, ProductInfoActivity.class);
        intent.putExtra(ProductDetail.class.getName(), detail);
        intent.putExtra("isChip", isChip);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it before initDetail is
        // called again.
        setIntent(intent);
        initDetail(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_info;
    }

    private void initViews() {
        transferButton = findViewById(R.id.transfer_btn);
        // Reads the signed-in user's JSON stored under this key and parses it into UserInfo with
        // Gson.
        String userJson = ConfigStore.get("KEY_CONFIG_USER");
        Gson gson = new Gson();
        userInfo = gson.fromJson(userJson, UserInfo.class);
        updateButtons();

    }

    /**
     * Sets button states from three names. An owner with no receiver may transfer, the receiver
     * may receive, and anyone else gets no transfer button; only the owner sees the share button,
     * and off-chain products hide both. It needs shareButton from initTitleBar and a non-null
     * userInfo.
     */
    private void updateButtons() {
        //若是区块链数据
        if (onChain) {
            //产品所有者
            String owenr = productDetail.getOwner();
            //产品接收者
            String receiver = productDetail.getReceiver();
            //当前用户
            String username = userInfo.getUsername();
            if (TextUtils.equals(username, owenr)) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.INVISIBLE);
            }
            String type = userInfo.getType();
            //当前用户是产品所有者，且还未发起转让
            if (TextUtils.equals(username, owenr) && TextUtils.isEmpty(receiver)) {
                // canTransfer chooses the click path below: true opens the transfer screen, false
                // starts the receive request.
                canTransfer = true;
                transferButton.setVisibility(View.VISIBLE);
                //若是经销商用户，则显示出售
                if (TextUtils.equals(type, "manager")) {
                    transferButton.setText(getString(R.string.sell));
                }
                //若是消费者用户，则显示转让
                else {
                    transferButton.setText(getString(R.string.owner_ship_transfer));

                }
            }
            //当前用户是产品接收者
            else if (TextUtils.equals(username, receiver)) {
                canTransfer = false;
                transferButton.setVisibility(View.VISIBLE);
                transferButton.setText(getString(R.string.receive));
            } else {
                canTransfer = false;
                transferButton.setVisibility(View.GONE);
            }
        } else {
            shareButton.setVisibility(View.INVISIBLE);
            transferButton.setVisibility(View.GONE);
        }

        // throttleFirst drops clicks within one second of the last accepted one, so a double tap
        // cannot open two screens or send two requests.
        RxView.clicks(transferButton)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (canTransfer) {
                            TransferActivity.start(ProductInfoActivity.this, productDetail);
                        } else {
                            // Reached only when the button is visible with canTransfer false,
                            // which among the states set above is the receiver case.
                            prepareTransfer();
                        }
                    }
                });
    }

    /**
     * Wires the title bar: a throttled share button and a back button that finishes the screen.
     * This is the only place shareButton is assigned.
     */
    @Override
    protected void initTitleBar() {
        shareButton = findViewById(R.id.right_btn);
        RxView.clicks(shareButton)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        share();
                    }
                });
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void share() {
        ShareActivity.start(this, productDetail);
    }

    private void receive() {
        ReceiveActivity.start(this, productDetail);
    }

    private void prepareTransfer() {
        showLoading();
        // Asks the server to accept the product under its vid. The receive screen opens only on
        // success, and the loading indicator is hidden on both outcomes.
        AccountService.requestReceive(productDetail.getVid(), RequestParams.create(), new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                receive();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoading();
                handleError(throwable);

            }

        });
    }

    @Override
    protected void handleError(Throwable e) {
        // A server error with code -1003 goes to onTokenExpired, and any other code shows the
        // server's message. Any other throwable shows the generic network error text.
        if (e instanceof BaseException) {
            BaseException baseException = (BaseException) e;
            int code = baseException.getCode();
            if (code == -1003) {
                onTokenExpired();
            } else {
                ToastUtil.show(this, baseException.getMessage());
            }
        } else {
            ToastUtil.show(this, getString(R.string.network_err));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoldOut(SoldOutEvent event) {
        // After a sale the owner can no longer transfer, so the button is hidden without running
        // updateButtons again.
        canTransfer = false;
        transferButton.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceived(ReceivedEvent receivedEvent) {
        String username = userInfo.getUsername();
        // Makes the current user the owner with no receiver, so updateButtons takes the owner
        // branch and, for on-chain products, shows both the transfer and share buttons.
        productDetail.setOwner(username);
        productDetail.setReceiver("");
        updateButtons();
    }


}
