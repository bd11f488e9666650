package com.alvalin.common.network.engine;

import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.utils.ServerResponseUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP engine of the app and the SDK: JSON over HTTP, answers in the envelope
 * {code, message, data} read with Gson.
 */
public class Network {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Sends one request on an IO thread and calls back on the main thread.
     *
     * @param url      full URL
     * @param heads    request headers
     * @param params   query parameters
     * @param body     sent as JSON (a File as its bytes); null sends a GET
     * @param type     type the answer is read as, an HttpResult
     * @param callBack receives the answer; a code other than 0 arrives as a BaseException
     */
    public static void upload(String url, Map<String, String> heads, Map<String, String> params,
                              Object body, Type type, NetCallBack callBack) {
        Disposable disposable = Observable.create(emitter -> {
                    try {
                        Call call = CLIENT.newCall(buildRequest(url, heads, params, body));
                        // Disposing cancels the call; its failure then goes nowhere.
                        emitter.setCancellable(call::cancel);
                        emitter.onNext(execute(call, url, type, callBack));
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, callBack::onError);
        callBack.onDisposable(disposable);
    }

    private static Request buildRequest(String url, Map<String, String> heads, Map<String, String> params,
                                        Object body) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("Bad URL: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (heads != null) {
            for (Map.Entry<String, String> head : heads.entrySet()) {
                builder.header(head.getKey(), head.getValue());
            }
        }
        if (body instanceof File) {
            builder.post(RequestBody.create(OCTET_STREAM, (File) body));
        } else if (body != null) {
            builder.post(RequestBody.create(JSON, GSON.toJson(body)));
        }
        return builder.build();
    }

    private static Object execute(Call call, String url, Type type, NetCallBack callBack) throws Exception {
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            String json = responseBody == null ? "" : responseBody.string();
            ServerResponseUtils.save(url, response.headers().toString(), json);
            Object result = GSON.fromJson(json, type);
            if (result == null) {
                throw new IOException("HTTP " + response.code() + " without an answer");
            }
            if (result instanceof HttpResult) {
                HttpResult httpResult = (HttpResult) result;
                if (httpResult.getCode() != HttpResult.SUCCESS) {
                    throw callBack.serverError(httpResult.getCode(), httpResult.getMessage());
                }
            }
            return result;
        }
    }
}
