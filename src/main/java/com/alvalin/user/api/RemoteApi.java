/*
 * Sends the app's requests that need no login through Network.upload, each to the current host
 * from AppConfig.getHost and with device headers from getHeader. Each call states the generic
 * HttpResult type that the response is read into, and reports through the given HttpCallback.
 */
package com.alvalin.user.api;

import android.os.Build;

import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.bean.update.CheckVersion;
import com.alvalin.common.network.bean.update.CheckVersionResult;
import com.alvalin.common.network.engine.Network;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.network.bean.SignEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.engine.HttpCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Calls of the app's API that need no login.
 */
public class RemoteApi {

    /**
     * A new map is built per call with platform, device model and OS API level, so requests never
     * share one header map.
     */
    private static HashMap<String, String> getHeader() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("mobileType", Build.MODEL);
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        return headers;
    }

    /**
     * The latest version; data is a CheckVersionResult.
     */
    public static void checkVersion(CheckVersion checkVersion, HttpCallback callback) {
        // The anonymous TypeToken subclass keeps the full generic type, which a plain class
        // literal would lose to erasure, so Gson can fill the data field.
        Type type = new TypeToken<HttpResult<CheckVersionResult>>() {}.getType();
        // The CheckVersion object goes in the body position, with an empty parameter map.
        Network.upload(AppConfig.getHost() + "/api/v1/version", getHeader(), new HashMap<>(),
                checkVersion, type, callback);
    }

    /**
     * Signs the params with the app's key on the server; data is a SignEntity with the signature.
     */
    public static void signProApp(SignEntity signEntity, HttpCallback callback) {
        Type type = new TypeToken<HttpResult<SignEntity>>() {}.getType();
        Network.upload(AppConfig.getHost() + "/api/v1/sign/pro-app", getHeader(), new HashMap<>(),
                signEntity, type, callback);
    }

    /**
     * The product detail of a vid (state, owner, receiver and SKU); data is a ProductDetail.
     */
    public static void queryProduct(String vid, int type, String version, HttpCallback callback) {
        Type resultType = new TypeToken<HttpResult<ProductDetail>>() {}.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", vid);
        params.put("type", String.valueOf(type));
        params.put("version", version);
        // Unlike the other calls, the values travel in the parameter map and the body is null;
        // type is sent as its decimal text.
        Network.upload(AppConfig.getHost() + "/api/v1/product/query", getHeader(), params,
                null, resultType, callback);
    }
}
