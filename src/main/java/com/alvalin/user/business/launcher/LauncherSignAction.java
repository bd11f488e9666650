/*
 * Signs the NFC SDK's registration parameters through the server. sign wraps the single parameter
 * string in a one-element list and sends it with RemoteApi.signProApp. It passes the returned
 * signature to the notifier. On an error the notifier gets two empty strings, and its second
 * argument is always empty.
 */
package com.alvalin.user.business.launcher;

import android.content.Context;

import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignNotifier;
import com.alvalin.user.api.RemoteApi;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.user.network.bean.SignEntity;
import com.alvalin.user.network.engine.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册SDK时的远程加签
 */

public class LauncherSignAction implements SignAction {

    private void requestSignature(String params, final SignNotifier notifier) {
        SignEntity signEntity = new SignEntity();
        List<String> list = new ArrayList<>();
        list.add(params);
        signEntity.setParams(list);
        RemoteApi.signProApp(signEntity, new HttpCallback() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Reporting empty strings means the notifier is called on failure as well as on
                // success.
                notifier.onSignResult("","");
            }

            @Override
            public void onSuccess(Object obj) {
                HttpResult httpResult = (HttpResult) obj;
                SignEntity result = (SignEntity) httpResult.getData();
                String sign = result.getSignature();
                notifier.onSignResult(sign, "");
            }
        });
    }

    @Override
    public void sign(Context context, String params, SignNotifier notifier) {
        this.requestSignature(params, notifier);
    }
}
