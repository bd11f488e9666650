package com.alvalin.prosdk.network.bean;

/**
 * Body of the Type 4 check: the chip's signature over the challenge.
 */
public class Type4Request {
    private String signature;
    private String timestamp;
    private String uid;
    private String saltNo;

    public void setSaltNo(String saltNo) {
        this.saltNo = saltNo;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
