/*
 * Sends the account's API requests. Each one is built from the host in AppConfig plus a fixed
 * path, a header map with the stored token, optional string parameters, a body object and a Gson
 * type for the expected HttpResult payload. Every method funnels into request, which hands all of
 * it to Network.upload with the caller's callback; nothing is cached here. Product calls add the
 * product's vid as a parameter, and only transfer unwraps the answer before passing it on.
 */
package com.alvalin.user.network;

import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.engine.Network;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.network.bean.Receiver;
import com.alvalin.user.network.bean.data.ImageName;
import com.alvalin.user.network.bean.data.NickName;
import com.alvalin.user.network.bean.data.Password;
import com.alvalin.user.network.bean.data.PutSecrctKey;
import com.alvalin.user.network.bean.data.PutTransID;
import com.alvalin.user.network.bean.data.ScrectKey;
import com.alvalin.user.network.bean.newmodel.ImageUrl;
import com.alvalin.user.network.bean.newmodel.ProductList;
import com.alvalin.user.network.bean.newmodel.ReceiverConfirmModel;
import com.alvalin.user.network.bean.newmodel.TempTransID;
import com.alvalin.user.network.bean.newmodel.TransHistoryBean;
import com.alvalin.user.network.bean.newmodel.TransferConfirmModel;
import com.alvalin.user.network.bean.newmodel.UserInfo;
import com.alvalin.user.network.engine.ApiCallback;
import com.alvalin.user.util.ConfigStore;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the app's API for the logged-in account: login, profile, passwords, collections,
 * history, transfer and receive. Every call but login sends the login token as a header.
 */
public class AccountService {

    /**
     * Answer type for calls that expect no typed payload: HttpResult with a plain Object.
     */
    private static final Type EMPTY = new TypeToken<HttpResult<Object>>() {}.getType();

    /**
     * Built afresh on every call from ConfigStore, so a token stored after login is sent from the
     * next call on. Login itself is included when a token is already stored. Without a token the
     * map stays empty rather than holding a null value.
     */
    private static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        String token = ConfigStore.get("KEY_CONFIG_TOKEN_L");
        if (token != null) {
            headers.put("token", token);
        }
        return headers;
    }

    /**
     * Single-entry parameter map carrying the product's vid.
     */
    private static Map<String, String> vid(String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", vid);
        return params;
    }

    private static void request(String path, Map<String, String> params, Object body, Type type,
                                ApiCallback callback) {
        // Params and body are passed through unchanged. Many callers pass null for one of them.
        Network.upload(AppConfig.getHost() + path, getHeader(), params, body, type, callback);
    }

    /**
     * data is the UserInfo with the new token.
     */
    public static void login(String username, String password, ApiCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        // The anonymous TypeToken subclass keeps the full generic type HttpResult<UserInfo>, which
        // UserInfo.class alone would lose to erasure. This lets the data field parse as UserInfo.
        request("/api/v1/user/login", null, body,
                new TypeToken<HttpResult<UserInfo>>() {}.getType(), callback);
    }

    public static void updateNickname(NickName nickName, ApiCallback callback) {
        request("/api/v1/user/nickname", null, nickName, EMPTY, callback);
    }

    /**
     * Sends the file's bytes; data is the ImageName the server stored them under.
     */
    public static void uploadImage(URI uri, ApiCallback callback) {
        // new File(uri) throws IllegalArgumentException when the URI is not an absolute file: URI,
        // before any request is made.
        request("/api/v1/user/image/upload", null, new File(uri),
                new TypeToken<HttpResult<ImageName>>() {}.getType(), callback);
    }

    /**
     * Makes the uploaded image the avatar; data is its ImageUrl.
     */
    public static void updateAvatar(ImageName imageName, ApiCallback callback) {
        request("/api/v1/user/avatar", null, imageName,
                new TypeToken<HttpResult<ImageUrl>>() {}.getType(), callback);
    }

    public static void updatePassword(Password password, ApiCallback callback) {
        request("/api/v1/user/password", null, password, EMPTY, callback);
    }

    public static void updateTransPassword(ScrectKey screctKey, ApiCallback callback) {
        request("/api/v1/user/transpassword", null, screctKey, EMPTY, callback);
    }

    /**
     * One page of the products the account owns; data is a ProductList.
     */
    public static void getCollections(int page, int size, String language, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Numbers go as decimal strings, so page 2 and size 20 become "2" and "20". A null
        // language is kept as a null value, which HashMap allows.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("language", language);
        request("/api/v1/user/collections", params, null,
                new TypeToken<HttpResult<ProductList>>() {}.getType(), callback);
    }

    /**
     * One page of the account's transfers; data is a TransHistoryBean.
     */
    public static void getTransHistory(int page, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        request("/api/v1/user/transhistory", params, null,
                new TypeToken<HttpResult<TransHistoryBean>>() {}.getType(), callback);
    }

    /**
     * Starts a transfer of the product to the receiver. The callback gets the TempTransID itself,
     * not the HttpResult around it.
     */
    public static void transfer(String vid, Receiver receiver, final ApiCallback callback) {
        request("/api/v1/product/transfer", vid(vid), receiver,
                new TypeToken<HttpResult<TempTransID>>() {}.getType(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The raw cast assumes Network.upload hands over an HttpResult. Anything
                        // else throws ClassCastException inside this callback.
                        callback.onSuccess(((HttpResult) o).getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors pass through unchanged, so callers handle failures the same way
                        // as in the other calls.
                        callback.onError(e);
                    }
                });
    }

    /**
     * Confirms the started transfer with the transfer password; data is a TransferConfirmModel.
     */
    public static void putTransId(String vid, PutTransID putTransID, ApiCallback callback) {
        request("/api/v1/product/transfer/confirm", vid(vid), putTransID,
                new TypeToken<HttpResult<TransferConfirmModel>>() {}.getType(), callback);
    }

    /**
     * Asks to receive a product whose transfer names this account; data is a ReceiverConfirmModel.
     */
    public static void requestReceive(String vid, Map<String, String> params, ApiCallback callback) {
        // Here the caller's map is the body, while the vid travels as the parameter map.
        request("/api/v1/product/receive/request", vid(vid), params,
                new TypeToken<HttpResult<ReceiverConfirmModel>>() {}.getType(), callback);
    }

    /**
     * Receives the product, confirmed with the transfer password.
     */
    public static void receive(String vid, PutSecrctKey putSecrctKey, ApiCallback callback) {
        // Keyed by vid like requestReceive. EMPTY means no typed data comes back.
        request("/api/v1/product/receive", vid(vid), putSecrctKey, EMPTY, callback);
    }
}
