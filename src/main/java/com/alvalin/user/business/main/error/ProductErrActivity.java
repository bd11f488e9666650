package com.alvalin.user.business.main.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.databinding.ActivityProductErrBinding;
import com.alvalin.user.utils.ViewUtils;

public class ProductErrActivity extends BaseActivity {

    private ActivityProductErrBinding binding;
    private int errorCode;

    /**
     * A missing extra yields 0, which shows the default message.
     */
    private void readErrorCode() {
        errorCode = getIntent().getIntExtra("ErrorMessage", 0);
    }

    private void setupView() {
        ViewUtils.setClickListener(binding.sorryChip.titleView, this::onBackClicked);

        int msgRes = 2131624219;
        // Codes 3 and 4 share one message. 0 and any unknown code keep the default.
        switch (errorCode) {
            case 2:
                msgRes = 2131623994;
                break;
            case 1:
                msgRes = 2131624214;
                break;
            case 3:
            case 4:
                msgRes = 2131623992;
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
     * The extra key must match the one readErrorCode reads.
     */
    public static void start(Context context, int error) {
        Intent intent = new Intent(context, ProductErrActivity.class);
        intent.putExtra("ErrorMessage", error);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutRes = 2131427361;
        binding = DataBindingUtil.setContentView(this, layoutRes);
        readErrorCode();
        setupView();
    }
}
