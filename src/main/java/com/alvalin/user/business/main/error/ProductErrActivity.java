/*
 * Shows a product-error screen whose message comes from an int code passed in the "ErrorMessage"
 * extra. start is the entry point that packs the code. onCreate inflates the layout, reads the
 * code and then maps it to a string resource.
 */
package com.alvalin.user.business.main.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.databinding.ActivityProductErrBinding;
import com.alvalin.user.utils.ViewUtils;

public class ProductErrActivity extends BaseActivity {

    private ActivityProductErrBinding binding;
    private int errorCode;

    private void readErrorCode() {
        // A missing extra gives 0, which selects the generic sorry_des message.
        errorCode = getIntent().getIntExtra("ErrorMessage", 0);
    }

    private void setupView() {
        ViewUtils.setClickListener(binding.sorryChip.titleView, this::onBackClicked);

        int msgRes = R.string.sorry_des;
        // Codes 1 to 4 pick specific messages; 3 and 4 share one. For example, code 4 shows
        // chip_opened, and code 7 falls to the default and keeps sorry_des.
        switch (errorCode) {
            case 2:
                msgRes = R.string.chip_verify_error;
                break;
            case 1:
                msgRes = R.string.sku_not_exist;
                break;
            case 3:
            case 4:
                msgRes = R.string.chip_opened;
                break;
            case 0:
            default:
                break;
        }

        binding.sorryChip.text.setText(msgRes);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    /**
     * The error code travels under the same "ErrorMessage" key that readErrorCode reads.
     */
    public static void start(Context context, int error) {
        Intent intent = new Intent(context, ProductErrActivity.class);
        intent.putExtra("ErrorMessage", error);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist and the code must be read before setupView uses them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_err);
        readErrorCode();
        setupView();
    }
}
