package com.alvalin.common.register;

/**
 * Result of a registration step: code 1 with the token, otherwise the error code and message.
 */
public interface OnRegisterNotifier {
    void onRegisterResult(int code, String msg);
}
