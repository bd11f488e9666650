/*
 * Overrides the common callback's serverError hook so that a server error code comes back as this
 * package's BaseException rather than the common one.
 */
package com.alvalin.user.network.engine;

import com.alvalin.common.network.engine.NetCallBack;

/**
 * Result of one app API call: the HttpResult on success, a {@link BaseException} for a server
 * code, another Throwable for a network failure.
 */
public abstract class HttpCallback extends NetCallBack {

    @Override
    protected BaseException serverError(int code, String message) {
        return new BaseException(code, message);
    }
}
