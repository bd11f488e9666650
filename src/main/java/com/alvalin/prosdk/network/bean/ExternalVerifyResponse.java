package com.alvalin.prosdk.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the external verify of a 424TT chip.
 */
public class ExternalVerifyResponse {
    private boolean tampered;
    private boolean open;
    @SerializedName(value = "vidAccessToken", alternate = "accessToken")
    private String vidAccessToken;

    public String getVidAccessToken() {
        return vidAccessToken;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isTampered() {
        return tampered;
    }
}
