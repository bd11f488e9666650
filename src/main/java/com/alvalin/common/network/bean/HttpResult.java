package com.alvalin.common.network.bean;

/**
 * The server's answer envelope: code 0 is success, data the payload.
 */
public class HttpResult<T> {

    public static final int SUCCESS = 0;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
