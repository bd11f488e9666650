/*
 * Changes the login password through a three-field form. onCreate inflates the layout, binds the
 * views and wires the submit button to submit. submit checks the trimmed fields and only then
 * calls updatePassword, which shows a loading indicator and sends the old and new passwords
 * through AccountService. The callback either shows a toast and leaves the screen, or passes the
 * error to handleError. handleError turns known error codes into text in the single hint under the
 * form.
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

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.user.network.bean.data.Password;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.user.util.ToastUtil;

public class ModifyPswActivity extends BaseActivity {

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

        setContentView(R.layout.activity_modify_psw);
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
        // INVISIBLE rather than GONE keeps the hint's space, so the form does not shift when an
        // error appears.
        errorHint.setVisibility(View.INVISIBLE);

        // The typeface is read from the app's assets on each onCreate and applied to all three
        // layouts, so their labels share one font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Orkney-Regular.otf");
        confirmLayout.setTypeface(typeface);
        oldPswLayout.setTypeface(typeface);
        passwordLayout.setTypeface(typeface);
    }

    private void bindListeners(){

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit(){

        errorHint.setVisibility(View.INVISIBLE);
        String oldPsw = oldPswEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();

        // The layouts' own error slots are switched off on each attempt, so the hint view is the
        // only place errors appear.
        oldPswLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);
        confirmLayout.setErrorEnabled(false);
        // Trimming comes first, so a field holding only spaces counts as empty. The empty check
        // also runs before the match check, so two blank new fields report a missing password, not
        // a mismatch.
        if(TextUtils.isEmpty(oldPsw)||TextUtils.isEmpty(password)||TextUtils.isEmpty(confirm)){
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.please_enter_password));
        }else if(!TextUtils.equals(password, confirm)){

            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.hint_wrong_psw2));
        }else{

            // confirm equals password here, so the value sent as the new password is the one typed
            // twice.
            updatePassword(oldPsw, confirm);
        }
    }

    private void updatePassword(String oldPsw, String newPsw){

        // Both callback branches dismiss this indicator before any other UI work.
        showLoading();
        Password obj = new Password(oldPsw, newPsw);

        AccountService.updatePassword(obj, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                ModifyPswActivity.this.dismissLoading();
                ToastUtil.show(ModifyPswActivity.this, getString(R.string.password_updated_succ));
                // After a successful change the screen closes by the same path as the back button.
                onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                // The base callback's handling runs first; handleError then decides what the user
                // sees.
                super.onError(e);
                ModifyPswActivity.this.dismissLoading();
                ModifyPswActivity.this.handleError(e);
            }
        });
    }

    @Override
    protected void handleError(Throwable throwable) {

        // A BaseException carries a numeric code. Code -1002 shows the original-password message,
        // and -1004 and -3999 share the at-least-six-characters message. Code -1003 goes to
        // onTokenExpired, and any other code shows the exception's own message. Any throwable that
        // is not a BaseException is reported as a network error.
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
