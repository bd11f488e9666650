/*
 * Shows one product from a ProductDetail extra: onCreate sets the layout, wires the title bar,
 * then reads the detail and flags and fills the views. isChip, isCopy and isTc4 travel as extras
 * and are saved and restored with the detail, while onChain is worked out again from the platform
 * name each time. Subclasses change the layout and title bar through getLayoutId and initTitleBar,
 * and their layout must keep the view ids used here.
 */
package com.alvalin.user.business.productInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.bean.ProductBaseInfo;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.bean.newmodel.pro.SkuinfoEntity;

import java.util.List;

/**
 * Product page: shows the product that the ProductDetail extra holds, the verification hint and
 * the more-info link. Subclasses give their own layout and title bar; the layout includes
 * layout_product_detail.
 */
public class ProductBaseInfoActivity extends BaseActivity {

    protected ProductDetail productDetail;
    /**
     * True for products of the ownership platform, whose detail carries status, owner and
     * receiver.
     */
    protected boolean onChain;
    protected boolean isChip;
    /**
     * True when the chip was tampered with (result code 3005).
     */
    protected boolean isCopy;
    /**
     * True for a TC4 chip, whose page holds only the id and the more-info link.
     */
    protected boolean isTc4;

    /**
     * Opens the page for a product that was not just scanned.
     */
    public static void start(Context context, ProductDetail detail) {
        // Only the detail is put in, so isChip, isCopy and isTc4 read as false and the verify hint
        // is hidden.
        Intent intent = new Intent(context, ProductBaseInfoActivity.class);
        intent.putExtra(ProductDetail.class.getName(), detail);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a product verified by a scan.
     */
    public static void startFromChip(Context context, ProductDetail detail, boolean isCopy) {
        startWithOptions(context, detail, isCopy, false);
    }

    /**
     * Opens the page for a scanned product; isCopy shows the tampered warning.
     */
    public static void startWithMode(Context context, ProductDetail detail, boolean isCopy) {
        startWithOptions(context, detail, isCopy, false);
    }

    /**
     * Both scan starters come here with isTc4 false, and every page opened this way has isChip set
     * to true.
     */
    public static void startWithOptions(Context context, ProductDetail detail, boolean isCopy, boolean isTc4) {
        Intent intent = new Intent(context, ProductBaseInfoActivity.class);
        intent.putExtra(ProductDetail.class.getName(), detail);
        intent.putExtra("isChip", true);
        intent.putExtra("isCopy", isCopy);
        intent.putExtra("isTc4", isTc4);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId can be overridden; the chosen layout must still contain the view ids read
        // later.
        setContentView(getLayoutId());
        // The title bar comes first: subclasses look up its buttons before their own views.
        initTitleBar();
        initDetail(savedInstanceState);
    }

    protected int getLayoutId() {
        return R.layout.activity_product_base_info;
    }

    protected void initTitleBar() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the product from the saved state, or from the intent when there is none, and shows
     * it.
     */
    protected void initDetail(@Nullable Bundle savedInstanceState) {
        // Saved state wins over the intent after a recreate; both carry the same keys, because
        // onSaveInstanceState writes what the start methods put in the intent.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        productDetail = extras.getParcelable(ProductDetail.class.getName());
        isChip = extras.getBoolean("isChip");
        isCopy = extras.getBoolean("isCopy");
        isTc4 = extras.getBoolean("isTc4");
        // True only when the platform name equals "Demo Pro" exactly; a null platform compares as
        // not equal.
        onChain = TextUtils.equals("Demo Pro", productDetail.getProductBaseInfo().getPlatform());
        showDetail();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // onChain is left out because initDetail computes it again from the restored detail.
        outState.putParcelable(ProductDetail.class.getName(), productDetail);
        outState.putBoolean("isChip", isChip);
        outState.putBoolean("isCopy", isCopy);
        outState.putBoolean("isTc4", isTc4);
        super.onSaveInstanceState(outState);
    }

    private void showDetail() {
        ProductBaseInfo baseInfo = productDetail.getProductBaseInfo();
        SkuinfoEntity skuinfo = productDetail.getSkuinfo();

        TextView verifyHint = findViewById(R.id.verify_hint);
        // The tampered warning takes priority: a copy shows the accent hint even when isChip is
        // also true.
        if (isCopy) {
            verifyHint.setText(R.string.product_might_copied_hint);
            verifyHint.setBackgroundResource(R.color.colorAccent);
        } else if (isChip) {
            verifyHint.setText(R.string.product_has_been_verified);
            verifyHint.setBackgroundResource(R.color.colorPrimary);
        } else {
            verifyHint.setVisibility(View.GONE);
        }

        // The base info image is used first; when it is empty the first SKU image is used, and
        // when both are missing the image view is hidden.
        String image = baseInfo.getImage();
        List<ImagesEntity> images = skuinfo.getImages();
        if (TextUtils.isEmpty(image) && images != null && images.size() > 0) {
            image = images.get(0).getImageurl();
        }
        ImageView imageView = findViewById(R.id.product_image);
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(image).into(imageView);
        }

        // Name and vid fall back the same way: base info first, then the SKU name or the detail's
        // own vid.
        String name = TextUtils.isEmpty(baseInfo.getName()) ? skuinfo.getName() : baseInfo.getName();
        ((TextView) findViewById(R.id.product_name)).setText(name);
        String vid = TextUtils.isEmpty(baseInfo.getVid()) ? productDetail.getVid() : baseInfo.getVid();
        ((TextView) findViewById(R.id.product_vid)).setText(getString(R.string.product_id, vid));

        // Example: model X and origin Y with an empty date and description give two lines, model
        // then origin, joined by one newline.
        StringBuilder para = new StringBuilder();
        appendLine(para, R.string.product_model, skuinfo.getModel());
        appendLine(para, R.string.production_date, skuinfo.getCreatetime());
        appendLine(para, R.string.production_location, skuinfo.getOrigin());
        appendLine(para, R.string.product_desc, skuinfo.getDescription());
        // Status and owner lines are added only for platform products; an unknown status gives
        // null and its line is skipped.
        if (onChain) {
            appendLine(para, R.string.product_status, statusText(productDetail.getStatus()));
            appendLine(para, R.string.product_owner, productDetail.getOwner());
        }
        TextView paraView = findViewById(R.id.product_para);
        paraView.setText(para);
        // The text is empty when every value was blank, and then the paragraph view is hidden.
        paraView.setVisibility(para.length() == 0 ? View.GONE : View.VISIBLE);

        showMoreInfo(baseInfo);
    }

    /**
     * The link shows when the product has more info and a URL for it; it opens the URL in the
     * app's web page.
     */
    private void showMoreInfo(ProductBaseInfo baseInfo) {
        // The base info URL is preferred; the detail's URL is used only when that one is empty.
        String url = TextUtils.isEmpty(baseInfo.getMoreinfourl())
                ? productDetail.getMoreinfourl() : baseInfo.getMoreinfourl();
        TextView moreInfo = findViewById(R.id.more_info);
        // The link shows only when hasmoreinfo is exactly 1 and the URL is not empty.
        if (baseInfo.getHasmoreinfo() != 1 || TextUtils.isEmpty(url)) {
            moreInfo.setVisibility(View.GONE);
            return;
        }
        // TC4 chips label the link with the official-info text; title is final so the listener can
        // pass it to the web page.
        final String title = getString(isTc4 ? R.string.more_offical_info : R.string.more_info);
        moreInfo.setVisibility(View.VISIBLE);
        moreInfo.setText(title);
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(ProductBaseInfoActivity.this, url, title, false);
            }
        });
    }

    /**
     * Skips empty or null values and puts a newline only between lines, so the text never starts
     * or ends with one.
     */
    private void appendLine(StringBuilder builder, int formatId, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(getString(formatId, value));
    }

    /**
     * Maps the three known status codes to their texts; any other code returns null, which
     * appendLine treats as empty.
     */
    private String statusText(int status) {
        switch (status) {
            case ProductDetail.STATUS_IN_PRODUCT:
                return getString(R.string.in_product);
            case ProductDetail.STATUS_ACTIVE:
                return getString(R.string.unslod);
            case ProductDetail.STATUS_SOLD:
                return getString(R.string.sold);
            default:
                return null;
        }
    }
}
