/*
 * Holds the fields of a response record that Gson can fill by JSON name or that callers set
 * through setters. Callers read the fields back through getters, test for success by comparing the
 * result string, and print every field through toString.
 */
package com.alvalin.prosdk.network.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChipResult {


    private String privateKey;
    private String result;
    private String uid;
    /**
     * Stays 0 when the JSON carries no count, because a primitive int cannot be null.
     */
    private int count;
    private String password;
    private String saltNo;
    private String vid;
    private String requestNo;
    /**
     * Gson accepts the JSON key "vidAccessToken" or, as a fallback, "accessToken". Serialization
     * always writes the key "vidAccessToken".
     */
    @SerializedName(value = "vidAccessToken", alternate = "accessToken")
    private String vidAccessToken;
    private String projectAppId;
    /**
     * Starts as "android" through the field initializer, and no getter or setter touches it. It
     * only surfaces through toString or a field-reading serializer, and Gson may overwrite it if
     * the JSON has a "platform" key.
     */
    private String platform = "android";
    /**
     * Stays false unless the JSON or setTampered sets it.
     */
    private boolean tampered;

    public int getCount() {
        return count;
    }

    public String getPassword() {
        return password;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getProjectAppId() {
        return projectAppId;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public String getResult() {
        return result;
    }

    public String getSaltNo() {
        return saltNo;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }

    public String getVidAccessToken() {
        return vidAccessToken;
    }

    /**
     * TextUtils.equals compares null-safely, so a missing result gives false instead of throwing.
     * Only the exact lowercase text counts, so "SUCCESS" also gives false.
     */
    public boolean isSuccess() {
        return TextUtils.equals(this.result, "success");
    }

    public boolean isTampered() {
        return tampered;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setProjectAppId(String projectAppId) {
        this.projectAppId = projectAppId;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSaltNo(String saltNo) {
        this.saltNo = saltNo;
    }

    public void setTampered(boolean tampered) {
        this.tampered = tampered;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVidAccessToken(String vidAccessToken) {
        this.vidAccessToken = vidAccessToken;
    }

    /**
     * Lists every field, including platform, which has no getter, so the full state of the
     * instance appears in the output.
     */
    @Override
    public String toString() {
        return "ChipResult{" +
                "privateKey='" + privateKey + '\'' +
                ", result='" + result + '\'' +
                ", uid='" + uid + '\'' +
                ", count=" + count +
                ", password='" + password + '\'' +
                ", saltNo='" + saltNo + '\'' +
                ", vid='" + vid + '\'' +
                ", requestNo='" + requestNo + '\'' +
                ", vidAccessToken='" + vidAccessToken + '\'' +
                ", projectAppId='" + projectAppId + '\'' +
                ", platform='" + platform + '\'' +
                ", tampered=" + tampered +
                '}';
    }
}
