/*
 * Submits an old and a new password to AccountService.updateTransPassword, using the same form
 * flow as ModifyPswActivity but a ScrectKey request. Clicks on the submit button reach submit
 * through an RxBinding stream limited to one per second. submit validates the trimmed fields, and
 * updateTransPassword shows a loading indicator until the callback answers. Success shows a toast
 * and leaves the screen. Failure goes to handleError, which writes known error codes into the one
 * hint view under the form.
 */
package com.alvalin.user.business.manager.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.user.network.bean.data.ScrectKey;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ModifyTransPswActivity extends BaseActivity {

    private Button submitBtn;
    private TextInputLayout oldPswLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmLayout;

    private AutoCompleteTextView oldPswEdit;
    private TextInputEditText passwordEdit;
    private TextInputEditText confirmEdit;

    private TextView errorHint;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_trans_psw);
        initViews();
        bindListeners();
    }

    private void initViews(){

        submitBtn = findViewById(R.id.blackBtn);
        confirmLayout = findViewById(R.id.confirmLayout);
        confirmEdit = findViewById(R.id.confirm_edit);

        passwordLayout = findViewById(R.id.passwordLayout);
        passwordEdit = findViewById(R.id.password_edit);

        oldPswLayout = findViewById(R.id.oldEmaillLayout);
        oldPswEdit = findViewById(R.id.old_psw_edit);

        errorHint = findViewById(R.id.psw_error_hint);
        // INVISIBLE keeps the hint's layout space, so showing an error later does not move the
        // fields.
        errorHint.setVisibility(View.INVISIBLE);


        // One typeface from the app's assets is applied to all three layouts so their labels
        // match.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Orkney-Regular.otf");
        confirmLayout.setTypeface(typeface);
        oldPswLayout.setTypeface(typeface);
        passwordLayout.setTypeface(typeface);
    }

    private void bindListeners(){

        // throttleFirst passes the first click and drops any others within the following second.
        // For example, taps at 0 ms and 400 ms give one submit, and a further tap at 1200 ms gives
        // a second.
        RxView.clicks(submitBtn)
                .throttleFirst(1, TimeUnit.SECONDS)//防止重复提交
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(Object aVoid) {

                        submit();
                        //处理点击事件
                    }
                });
    }

    private void submit(){

        // Each attempt starts by hiding the previous message and, below, disabling the layouts'
        // own error slots, so only the hint reports problems.
        errorHint.setVisibility(View.INVISIBLE);
        String oldPsw = oldPswEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();

        oldPswLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);
        confirmLayout.setErrorEnabled(false);
        // Values are trimmed before this check, so spaces alone count as empty. Emptiness is
        // tested before equality, so blank new fields report a missing password rather than a
        // mismatch.
        if(TextUtils.isEmpty(oldPsw)||TextUtils.isEmpty(password)||TextUtils.isEmpty(confirm)){
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.please_enter_password));
        }else if(!TextUtils.equals(password, confirm)){

            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.hint_wrong_psw2));
        }else{

            // password and confirm are equal at this point, so confirm is the new value sent.
            updateTransPassword(oldPsw, confirm);
        }
    }

    private void updateTransPassword(String oldPsw, String newPsw){

        // The indicator stays up until one of the two callbacks dismisses it.
        showLoading();
        ScrectKey obj = new ScrectKey(oldPsw, newPsw);

        AccountService.updateTransPassword(obj, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The loading indicator is dismissed before the toast, and then the screen is
                // closed as if back were pressed.
                ModifyTransPswActivity.this.dismissLoading();
                ToastUtil.show(ModifyTransPswActivity.this, getString(R.string.password_updated_succ));
                onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                // The base callback runs its own error handling first; this screen's handleError
                // then chooses the message.
                super.onError(e);
                ModifyTransPswActivity.this.dismissLoading();
                ModifyTransPswActivity.this.handleError(e);
            }
        });
    }

    @Override
    protected void handleError(Throwable throwable) {

        // Only BaseException carries a code. -1002 shows the original-password message, -1004 and
        // -3999 share the at-least-six-characters message, and -1003 calls onTokenExpired. Other
        // codes show the exception's message, and any other throwable is shown as a network error.
        if(throwable instanceof BaseException){

            int code = ((BaseException) throwable).getCode();
            if(code == -1002){

                errorHint.setVisibility(View.VISIBLE);
                errorHint.setText(getString(R.string.original_psw_error));
            }else if(code == -1004 || code == -3999) {

                errorHint.setVisibility(View.VISIBLE);
                errorHint.setText(getString(R.string.use_at_least_6_char));
            }else if(code == -1003) {

                onTokenExpired();
            }else {

                showMessage(((BaseException) throwable).getMessage());
            }
        }else {

            showMessage(getString(R.string.network_err));
        }
    }
}
