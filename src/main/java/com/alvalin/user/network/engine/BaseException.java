/*
 * Carries a server error code and message into the common network layer's exception type.
 */
package com.alvalin.user.network.engine;

/**
 * A server answer of the app's API whose code is not success.
 */
public class BaseException extends com.alvalin.common.network.engine.BaseException {

    public BaseException(int code, String message) {
        super(code, message);
    }
}
