package com.alvalin.common.network.engine;

/**
 * An error with a code: a server answer whose code is not success, or a chip read failure.
 */
public class BaseException extends Exception {

    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BaseException{code=" + code + ", message=" + getMessage() + "}";
    }
}
