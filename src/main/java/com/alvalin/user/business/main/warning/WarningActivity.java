/*
 * Shows a warning for a scanned product whose URL is not authorized. The product info and copy
 * flag come in as intent extras, views are bound in onCreate and released in onDestroy, and the
 * buttons expand or collapse the URL text or open it in WebActivity.
 */
package com.alvalin.user.business.main.warning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.productInfo.WebActivity;
import com.alvalin.user.network.bean.ProductBaseInfo;

import butterknife.Unbinder;

/**
 * Warns that a scanned code leads to a URL the platform has not authorized. The user may still
 * open the URL.
 */
public class WarningActivity extends BaseActivity {

    // Bound by WarningActivity_ViewBinding.
    ImageView testNetImageView;
    TextView urlTextView;
    ImageView urlPullButton;
    ImageView urlPushButton;
    TextView productIdTextView;
    TextView productCopyHint;
    Button continueViewButton;

    /**
     * Returned by the view binding and kept to release the views in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Read from the intent in onCreate; supplies the vid, chain type and URL.
     */
    private ProductBaseInfo productBaseInfo;
    private boolean isCopy;

    /**
     * @param info   vid, URL (as moreinfourl) and chain type of the scanned product
     * @param isCopy true when the chip was tampered with, which shows the copy hint
     */
    public static void start(Context context, ProductBaseInfo info, boolean isCopy) {
        // The extra keys, the class name of ProductBaseInfo and "isCopy", must match the reads in
        // onCreate.
        Intent intent = new Intent(context, WarningActivity.class);
        intent.putExtra(ProductBaseInfo.class.getName(), info);
        intent.putExtra("isCopy", isCopy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        // Binding runs after setContentView, since the views it finds must already be in the
        // window.
        unbinder = new WarningActivity_ViewBinding(this, getWindow().getDecorView());
        productBaseInfo = getIntent().getParcelableExtra(ProductBaseInfo.class.getName());
        // A missing flag counts as false, which hides the copy hint.
        isCopy = getIntent().getBooleanExtra("isCopy", false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unbinding comes before super, while the activity still holds its views.
        unbinder.unbind();
        super.onDestroy();
    }

    private void initViews() {
        // The test-net icon shows only for chain types that isTestNet accepts.
        testNetImageView.setVisibility(
                ProductBaseInfo.isTestNet(productBaseInfo.getChaintype()) ? View.VISIBLE : View.GONE);
        productCopyHint.setVisibility(isCopy ? View.VISIBLE : View.GONE);
        productIdTextView.setText(getString(R.string.product_id, productBaseInfo.getVid()));

        // Final so the click listener can capture it; the button opens exactly the URL shown.
        final String url = productBaseInfo.getMoreinfourl();
        urlTextView.setText(url);
        // The URL shows one line until expanded.
        urlPullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.MAX_VALUE lifts the line limit so the whole URL shows; the push button
                // then collapses it back to one line.
                urlTextView.setMaxLines(Integer.MAX_VALUE);
                urlPullButton.setVisibility(View.GONE);
                urlPushButton.setVisibility(View.VISIBLE);
            }
        });
        urlPushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlTextView.setMaxLines(1);
                urlPushButton.setVisibility(View.GONE);
                urlPullButton.setVisibility(View.VISIBLE);
            }
        });

        continueViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument loads the page without the network check.
                WebActivity.start(WarningActivity.this, url,
                        getString(R.string.third_party_view_title), false);
            }
        });
    }
}
