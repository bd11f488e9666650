package com.alvalin.common.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvalin.common.GlobalConfig;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.engine.NetCallBack;
import com.alvalin.common.network.engine.Network;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Registration of the SDK with its server: a challenge id, the app's signature over it, and the
 * exchange of both for a token. The token is cached for the host it came from.
 */
public class BaasRegister {
    private static final String PREF_NAME = "alvalin_sdk_register";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_HOST = "host";

    private static BaasRegister register;
    private String appId;
    private String signAppId;
    private String signInfo;
    private String token;
    private ChallengeIdNotifier challengeIdNotifier;

    private BaasRegister() {
    }

    public static synchronized BaasRegister get() {
        if (register == null) {
            register = new BaasRegister();
        }
        return register;
    }

    public interface OnCheckAndShiftHostNotifier {
        void onCheckResult();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignAppId(String signAppId) {
        this.signAppId = signAppId;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public void setChallengeIdNotify(ChallengeIdNotifier notifier) {
        this.challengeIdNotifier = notifier;
    }

    public String getToken() {
        return token;
    }

    /**
     * A cached token belongs to the host it came from: when the host has changed since, the
     * token is dropped and the new host remembered.
     */
    public void checkAndShiftHost(Context context, OnCheckAndShiftHostNotifier notifier) {
        SharedPreferences preferences = getPreferences(context);
        String host = GlobalConfig.getSdkHost();
        if (!TextUtils.equals(host, preferences.getString(KEY_HOST, ""))) {
            token = null;
            preferences.edit().remove(KEY_TOKEN).putString(KEY_HOST, host).apply();
        }
        notifier.onCheckResult();
    }

    /**
     * Takes the cached token into use: code 1 when there is one, 0 otherwise.
     */
    public void readCacheToken(Context context, OnRegisterNotifier notifier) {
        String cachedToken = getPreferences(context).getString(KEY_TOKEN, "");
        if (TextUtils.isEmpty(cachedToken)) {
            notifier.onRegisterResult(0, "no cached token");
            return;
        }
        token = cachedToken;
        notifier.onRegisterResult(1, cachedToken);
    }

    public void cleanCacheToken(Context context) {
        token = null;
        getPreferences(context).edit().remove(KEY_TOKEN).apply();
    }

    /**
     * Asks the server for a challenge id; the result goes to the notifier set before.
     */
    public void getChallengeId(Context context) {
        final ChallengeIdNotifier notifier = challengeIdNotifier;
        HashMap<String, String> body = new HashMap<>();
        body.put("appId", appId);
        Type type = new TypeToken<HttpResult<String>>() {}.getType();
        Network.upload(GlobalConfig.getSdkHost() + "/app-agent/api/v1/register/challenge-id",
                new HashMap<>(), new HashMap<>(), body, type, new NetCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String challengeId = (String) ((HttpResult) o).getData();
                        if (TextUtils.isEmpty(challengeId)) {
                            notifier.onChallengeIdResult(GlobalConfig.CODE_SERVER_DATA_ERROR, "empty challenge id");
                        } else {
                            notifier.onChallengeIdResult(1, challengeId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifier.onChallengeIdResult(GlobalConfig.getHttpErrorCode(e), e.getMessage());
                    }
                });
    }

    /**
     * Exchanges the signed challenge id for a token, which is kept and cached. The signature is
     * checked for the sign app id when the signer named one, else for the registered app id.
     */
    public void register(Context context, String challengeId, OnRegisterNotifier notifier) {
        HashMap<String, String> body = new HashMap<>();
        body.put("appId", TextUtils.isEmpty(signAppId) ? appId : signAppId);
        body.put("challengeId", challengeId);
        body.put("signature", signInfo);
        Type type = new TypeToken<HttpResult<String>>() {}.getType();
        Network.upload(GlobalConfig.getSdkHost() + "/app-agent/api/v1/register/token",
                new HashMap<>(), new HashMap<>(), body, type, new NetCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String newToken = (String) ((HttpResult) o).getData();
                        if (TextUtils.isEmpty(newToken)) {
                            notifyResult(notifier, GlobalConfig.CODE_SERVER_DATA_ERROR, "empty token");
                            return;
                        }
                        token = newToken;
                        getPreferences(context).edit().putString(KEY_TOKEN, newToken).apply();
                        notifyResult(notifier, 1, newToken);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyResult(notifier, GlobalConfig.getHttpErrorCode(e), e.getMessage());
                    }
                });
    }

    private void notifyResult(OnRegisterNotifier notifier, int code, String msg) {
        if (notifier != null) {
            notifier.onRegisterResult(code, msg);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
