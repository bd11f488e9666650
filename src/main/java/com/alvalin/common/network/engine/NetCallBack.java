package com.alvalin.common.network.engine;

import com.alvalin.common.utils.LogUtils;

import io.reactivex.disposables.Disposable;

/**
 * Result of one {@link Network#upload} call, delivered on the main thread.
 */
public abstract class NetCallBack {

    /**
     * The parsed answer, an HttpResult whose code is success.
     */
    public abstract void onSuccess(Object o);

    /**
     * A BaseException for an answer with another code, the IOException of a network failure, or
     * the exception of an answer that could not be read.
     */
    public void onError(Throwable e) {
        LogUtils.e("Request failed: " + e);
    }

    /**
     * The running request; disposing it cancels the request and drops its result.
     */
    public void onDisposable(Disposable disposable) {
    }

    /**
     * The exception for an answer whose code is not success. The app's callbacks give their own
     * subclass.
     */
    protected BaseException serverError(int code, String message) {
        return new BaseException(code, message);
    }
}
