/*
 * Collects an email and password, checks them locally and calls AccountService.login. On success
 * it stores the token, the user JSON and the typed credentials in ConfigStore and opens
 * MainActivity. Server error codes are mapped to inline hints, and other failures to toasts. The
 * view is built once in onCreateView: initViews wires the fields, watchers and buttons, then
 * restoreCredentials pre-fills saved values when a token exists. The email field offers domain
 * suggestions, and the password watcher removes any character that is not a letter or digit.
 */
package com.alvalin.user.business.manager.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.user.R;
import com.alvalin.user.business.main.MainActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.network.engine.BaseException;
import com.alvalin.common.utils.GsonUtils;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.ToastUtil;
import com.alvalin.user.view.AlvaLinActionBar;
import com.alvalin.user.view.dialog.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LoginFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View rootView;

    private AutoCompleteTextView emailInput;
    private EditText passwordInput;

    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;

    /**
     * Backs the email dropdown; emailSuffixWatcher refills it as the user types.
     */
    private ArrayAdapter<String> emailAdapter;
    private TextView errorHint;
    /**
     * Non-null only while a login request is in progress.
     */
    private LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout; later calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }

        initViews();
        restoreCredentials();

        return rootView;
    }

    //Initial view
    private void initViews() {
       emailInput = rootView.findViewById(R.id.email_edit);
        emailInput.addTextChangedListener(emailSuffixWatcher);
        // Starts empty, so no suggestions appear until the user types.
        emailAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        emailInput.setAdapter(emailAdapter);

        //Error hint
        errorHint = rootView.findViewById(R.id.psw_error_hint);
        errorHint.setVisibility(View.INVISIBLE);

        //Mail prompt
        emailLayout = rootView.findViewById(R.id.emailLayout);

        //Password prompt
        passwordLayout = rootView.findViewById(R.id.passwordLayout);

        passwordInput = rootView.findViewById(R.id.password_edit);
        passwordInput.addTextChangedListener(passwordWatcher);

        Button blackBtn = rootView.findViewById(R.id.blackBtn);

        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap sends one login request.
        RxView.clicks(blackBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                attemptLogin();
            }
        });

        View contactButton = rootView.findViewById(R.id.bottomBtn);
        contactButton.setOnClickListener(contactClickListener);

        //Tapping a field clears its text
        emailInput.setOnClickListener(clearEmailListener);
        passwordInput.setOnClickListener(clearPasswordListener);

        // The custom font from assets is applied to the password layout, which sets the typeface
        // of its hint and label.
        passwordLayout.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Orkney-Regular.otf"));
    }

    private void restoreCredentials() {
        // Saved credentials are filled in only when a login token exists; without one, both fields
        // stay as inflated.
        if (hasSavedToken()) {
            String name = ConfigStore.get("KEY_CONFIG_USER_NAME");
            String psw = ConfigStore.get("KEY_CONFIG_USER_PSW");

            emailInput.setText(name);
            if (!TextUtils.isEmpty(name)) {
                // Moves the cursor to the end of the restored email.
                emailInput.setSelection(name.length());
            }
            passwordInput.setText(psw);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBarTitle();
    }

    private void updateActionBarTitle(){
        // The action bar is looked up in the host activity's layout, so the host must contain
        // alvalin_bar_title.
        AlvaLinActionBar actionBar = getActivity().findViewById(R.id.alvalin_bar_title);
        actionBar.setActionBarTitle(getActivity(), getResources().getString(R.string.log_in));
    }

    /**
     * Validates the input and, if it is complete, logs the user in.
     */
    private void attemptLogin() {
        // Hides the hint from the previous attempt first, so a stale message never stays visible.
        errorHint.setVisibility(View.INVISIBLE);
        // Values are trimmed, so input made only of spaces counts as empty.
        String emailStr = emailInput.getText().toString().trim();
        String passwordStr = passwordInput.getText().toString().trim();

        // Reset errors.
        emailLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);

        //Check whether the mailbox is empty. If it is empty, do not make a request
        if (TextUtils.isEmpty(emailStr)) {
            errorHint.setText(getString(R.string.hint_wrong_email));
            errorHint.setVisibility(View.VISIBLE);
            return;
        }

        //The password is empty, and the user needs to be notified and not requested
        if (TextUtils.isEmpty(passwordStr)) {
            errorHint.setText(getString(R.string.hint_wrong_psw));
            errorHint.setVisibility(View.VISIBLE);
            return;
        }

        //All is ok, call the login interface
        login(emailStr, passwordStr);
    }

    //Login
    private void login(final String username, final String password) {
        // The dialog is shown before the request is sent, and both callbacks dismiss it.
        showProgressDialog();

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                dismissProgressDialog();

                // Any response that is not an HttpResult only closes the dialog; nothing is stored
                // and no navigation happens.
                if (response instanceof HttpResult) {
                    // The cast assumes the response data is a UserInfo.
                    UserInfo userInfo = (UserInfo) ((HttpResult) response).getData();

                    String userJson = GsonUtils.toJson(userInfo);

                    String token = userInfo.getToken();

                    // This key is the one hasSavedToken checks and AccountActivity removes on
                    // back.
                    ConfigStore.put("KEY_CONFIG_TOKEN_L", token);
                    ConfigStore.put("KEY_CONFIG_USER", userJson);
                    // The name and password stored here are the values restoreCredentials fills in
                    // next time.
                    ConfigStore.put("KEY_CONFIG_USER_NAME", username);
                    ConfigStore.put("KEY_CONFIG_USER_PSW", password);

                    MainActivity.start(getContext());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                dismissProgressDialog();

                showLoginError(e);
            }
        };

        AccountService.login(username, password, apiCallback);
    }

    private void showLoginError(Throwable e) {
        if (e instanceof BaseException) {
            BaseException exception = ((BaseException) e);

            // Known codes show an inline hint, and -1004 and -1002 share the wrong-password
            // message. For example, code -1001 shows the deactivated-account hint, while an
            // unlisted code toasts the server's message. Any error that is not a BaseException
            // gets the generic network error toast.
            switch (exception.getCode()) {
                case -1000:
                    errorHint.setText(getString(R.string.account_does_not_exist2));
                    errorHint.setVisibility(View.VISIBLE);
                    break;
                case -1001:
                    errorHint.setText(getString(R.string.account_deactivated2));
                    errorHint.setVisibility(View.VISIBLE);
                    break;
                case -1004:
                case -1002: {
                    errorHint.setText(getString(R.string.wrong_password_please_input_again));
                    errorHint.setVisibility(View.VISIBLE);
                    break;
                }

                case -3026: {
                    errorHint.setText(getString(R.string.hint_wrong_email2));
                    errorHint.setVisibility(View.VISIBLE);
                    break;
                }

                default:
                    ToastUtil.show(getActivity(), exception.getMessage());
            }
        } else {
            ToastUtil.show(getActivity(), getString(R.string.network_err));
        }
    }


    //Contact service
    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.please_contact_the_manager))
                    .setCancelable(true)

                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        // The email intent is started before the dialog is dismissed.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            contactSupport();
                            dialogInterface.dismiss();
                        }
                    })

                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

        }
    };

    //login
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attemptLogin();
        }
    };

    //Clear the mailbox
    private View.OnClickListener clearEmailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            emailInput.setText("");
        }
    };

    //Clear the password
    private View.OnClickListener clearPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            passwordInput.setText("");
        }
    };

    //Mailbox suffix suggestions, automatically offering acme.example, qq.com, gmail.com
    private TextWatcher emailSuffixWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing "abc" fills the list with three suggestions, one for each domain appended
            // after "@". Once an "@" is present, the list is left unchanged.
            String emailStr = s.toString();
            //@ It has been added, and auto-complete is no longer invoked.
            if (emailStr.contains("@")) {
                return;
            }

            // Clearing first keeps exactly three entries, one per domain, for the current text.
            emailAdapter.clear();
            emailAdapter.add(String.format("%s@acme.example", emailStr));
            emailAdapter.add(String.format("%s@qq.com", emailStr));
            emailAdapter.add(String.format("%s@gmail.com", emailStr));
            emailAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //Only letters and digits are allowed in the password
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text returns early, because the pattern needs at least one character and would
            // otherwise show a toast on an empty field.
            if (s.toString().isEmpty()) {
                return;
            }

            // For example, "ab#1" triggers the toast and becomes "ab1". The replace calls
            // afterTextChanged again, but the new text matches, so the change does not repeat.
            if (!s.toString().matches("[A-Za-z0-9]+")) {
                String text = s.toString();
                ToastUtil.show(getContext(), "please input number or alphabet");
                s.replace(0, s.length(), text.replaceAll("[^A-Za-z0-9]", ""));
                // Puts the cursor at the end after characters are removed.
                passwordInput.setSelection(s.length());

            }
        }
    };

    private boolean hasSavedToken() {
        // A token counts as saved only when it is present and not empty.
        return !TextUtils.isEmpty(ConfigStore.get("KEY_CONFIG_TOKEN_L"));
    }

    private void contactSupport() {
        PackageManager packageManager = getActivity().getPackageManager();

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:info@acme.example"));
        // With no email app installed, confirming the dialog only dismisses it.
        if (emailIntent.resolveActivity(packageManager) != null) {
            startActivity(emailIntent);
        }
    }

    private void showProgressDialog(){
        progressDialog = LoadingDialog.show(getActivity());
    }

    private void dismissProgressDialog(){
        // The null check makes a repeated dismiss do nothing; nulling afterwards marks that no
        // request is in progress.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
