package com.alvalin.prosdk.network.bean;

import android.text.TextUtils;

/**
 * Answer of the Type 4 check. Like ChipResult, only the exact result "success" counts.
 */
public class Type4Response {
    private String result;
    private boolean tampered;
    private String requestNo;

    public String getRequestNo() {
        return requestNo;
    }

    public boolean isSuccess() {
        return TextUtils.equals(result, "success");
    }

    public boolean isTampered() {
        return tampered;
    }
}
